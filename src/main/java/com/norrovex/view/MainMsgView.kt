/*
 * A circular avatar that carries its message data and an index, and loads the data's
 * targetUserIcon into itself with Glide.
 */
package com.norrovex.view

import android.content.Context
import android.util.AttributeSet

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.norrovex.entity.MessageData
import com.norrovex.tools.LogUtils

import de.hdodenhof.circleimageview.CircleImageView

class MainMsgView : CircleImageView {

    var messageData = MessageData()
    /**
     * Stays -1 until a caller assigns it; ContainerLayout compares it when cancelling a pulse.
     */
    var index = -1

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    fun loadIcon() {
        LogUtils.log("MainMsgView", messageData.targetUserIcon)
        // The image is cached on disk, centre-cropped and shown without fade. Any exception while
        // building or starting the request is swallowed, leaving the current image.
        try {
            Glide.with(context).load(messageData.targetUserIcon).apply(RequestOptions()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop())
                    .into(this)
        } catch (e: Exception) {
        }

    }

}

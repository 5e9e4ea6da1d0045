package com.norrovex.maincode

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norrovex.entity.MessageData
import com.norrovex.entity.MessageEntity
import com.norrovex.view.AdSlotView

/**
 * The messages list: one layout for both kinds of row, a header row showing only its ad slot and
 * a chat row its user, last message and unread count. A tap on a chat row opens it.
 */
class MessageAdapter(private val onOpen: (MessageData) -> Unit)
    : BaseQuickAdapter<MessageEntity, BaseViewHolder>(R.layout.message_item_layout, ArrayList()) {

    override fun convert(helper: BaseViewHolder?, item: MessageEntity) {
        val adSlot = helper?.getView<AdSlotView>(R.id.adSlot)
        val row = helper?.getView<LinearLayout>(R.id.llItem)
        if (item.isHeader) {
            row?.visibility = View.GONE
            adSlot?.visibility = View.VISIBLE
            adSlot?.loadNativeAd(CustomApplication.instance.getString(R.string.id15))
            return
        }
        adSlot?.visibility = View.GONE
        row?.visibility = View.VISIBLE
        val data = item.t
        helper?.getView<TextView>(R.id.tvName)?.text = data.targetUserName
        helper?.getView<TextView>(R.id.tvMessage)?.text = data.message
        helper?.getView<TextView>(R.id.tvUnread)?.text = if (data.unreadCount > 0) data.unreadCount.toString() else ""
        Glide.with(CustomApplication.instance)
                .load(data.targetUserIcon)
                .apply(RequestOptions()
                        .placeholder(R.mipmap.icon_def_head)
                        .error(R.mipmap.icon_def_head)
                        .dontAnimate())
                .into(helper?.getView<ImageView>(R.id.ivHead) as ImageView)
        row?.setOnClickListener { onOpen(data) }
    }
}

/*
 * Binds each ChatData to a chat row that shows one of two bubbles. Type 291 shows the left layout
 * with the avatar from ChatActivity.userIcon, and any other type shows the right layout with the
 * item's own headUrl. An avatar path that contains both "/DATA/" and ".JPG", in any case, is set
 * directly as a file URI; any other path goes through Glide with a default head image. Message
 * text goes through showMessage, which turns emoji codes into image spans.
 */
package com.norrovex.maincode

import android.net.Uri
import android.text.SpannableString
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.love.emoji.EmojiUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norrovex.entity.ChatData
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File

/**
 * Every row inflates the same chat_item_layout, which holds both the left and the right bubble.
 */
class ChatAdapter(data: List<ChatData>)
    : BaseQuickAdapter<ChatData, BaseViewHolder>(R.layout.chat_item_layout, data) {

    override fun convert(helper: BaseViewHolder?, item: ChatData) {
        // 291: message shown on the left side
        if(item.type == 291){
            // Rows are recycled, so each bind sets both visibilities; otherwise a row reused from
            // the other side could show both bubbles.
            helper?.getView<LinearLayout>(R.id.llLeft)?.visibility = View.VISIBLE
            helper?.getView<LinearLayout>(R.id.llRight)?.visibility = View.GONE
            helper?.getView<TextView>(R.id.tvLeftMsg)?.let { showMessage(it, item.message) }

            // The path is uppercased before the checks, so "/data/x/a.jpg" matches, while
            // "/data/x/a.png" or "/data/x/a.jpeg" falls through to Glide.
            if(ChatActivity.userIcon.toUpperCase().contains("/DATA/")
                && ChatActivity.userIcon.toUpperCase().contains(".JPG")){
                helper?.getView<CircleImageView>(R.id.ivLeftHead)?.setImageURI(Uri.fromFile(File(ChatActivity.userIcon)))
            }else{
                // icon_def_head is shown while the image loads and again if the load fails;
                // dontAnimate turns off the load transition.
                val options = RequestOptions()
                        .placeholder(R.mipmap.icon_def_head)
                        .error(R.mipmap.icon_def_head)
                        .dontAnimate()
                // The request is bound to the application instance, so it follows the app's
                // lifecycle rather than the activity's.
                Glide.with(CustomApplication.instance)
                        .load(ChatActivity.userIcon)
                        .apply(options)
                        .into(helper?.getView<CircleImageView>(R.id.ivLeftHead) as ImageView)
            }
        }else{
            helper?.getView<LinearLayout>(R.id.llRight)?.visibility = View.VISIBLE
            helper?.getView<LinearLayout>(R.id.llLeft)?.visibility = View.GONE
            helper?.getView<TextView>(R.id.tvRightMsg)?.let { showMessage(it, item.message) }
            // An empty headUrl skips avatar loading entirely and leaves the right ImageView as it
            // is.
            if(item.headUrl.isNotEmpty()){
                if(item.headUrl.toUpperCase().contains("/DATA/")
                        && item.headUrl.toUpperCase().contains(".JPG")){
                    helper?.getView<CircleImageView>(R.id.ivRightHead)?.setImageURI(Uri.fromFile(File(item.headUrl)))
                }else{
                    val options = RequestOptions()
                            .placeholder(R.mipmap.icon_def_head)
                            .error(R.mipmap.icon_def_head)
                            .dontAnimate()
                    Glide.with(CustomApplication.instance)
                            .load(item.headUrl)
                            .apply(options)
                            .into(helper?.getView<CircleImageView>(R.id.ivRightHead) as ImageView)
                }
            }
        }
    }

    /**
     * Shows each emoji code of the message as its image.
     */
    private fun showMessage(textView: TextView, message: String) {
        // The message is wrapped in a SpannableString and passed with the view's current line
        // height and text size, truncated to Int; the spanned result replaces the whole text.
        textView.text = EmojiUtils.addEmojiSpans(textView.context, SpannableString(message), 1,
                textView.lineHeight, textView.textSize.toInt())
    }
}

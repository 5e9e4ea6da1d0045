/*
 * Shows the message input dialog at 95% of the screen width, with cancel and throw buttons whose
 * actions the caller attaches. The view lookups in the setters and in getMessage work only after
 * onCreate has set the content view, so call them after the dialog is shown.
 */
package com.norrovex.maincode

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import com.norrovex.tools.ScreenUtils

@Suppress("DEPRECATION")
class MessageThrowDialog(context: Context) : AlertDialog(context, R.style.NoBackGroundDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val dialogWindow = window
        val lp = dialogWindow.attributes
        // Relies on ScreenUtils.init having run; before that the width comes out as 0.
        lp.width = (ScreenUtils.screenWidth * 0.95).toInt()

        // Clearing this flag lets the EditText in the layout bring up the soft keyboard.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        setContentView(R.layout.message_throw_layout)
        setCanceledOnTouchOutside(false)
    }

    fun setCancelAction(func: () -> Unit) {
        findViewById<Button>(R.id.btnCancel).setOnClickListener(CancelClickListener(func))
    }

    fun setThrowAction(func:() -> Unit) {
        findViewById<Button>(R.id.btnThrow).setOnClickListener(ThrowClickListener(func))
    }

    fun getMessage(): String {
        val etTextMsg = findViewById<EditText>(R.id.etMsg)
        return etTextMsg.text.toString()
    }

    class CancelClickListener(private val func: () -> Unit) : View.OnClickListener {
        override fun onClick(v: View?) {
            func()
        }
    }

    class ThrowClickListener(private val func:() -> Unit) : View.OnClickListener {
        override fun onClick(v: View?) {
            func()
        }
    }
}

/*
 * Shows a reminder built by Builder. The texts and the icon travel as Intent extras. The listener
 * cannot go in an Intent, so it is handed over through the static pendingListener: show() stores
 * it there, and the new activity takes it in onCreate and empties the slot. The listener then
 * receives at most one of onConfirm or onCancel.
 */
package com.jalvavo.newcleaner.UI.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.jalvavo.newcleaner.R

/**
 * A reminder shown as a dialog from outside an activity. Its button confirms; closing it any other
 * way cancels.
 */
class NotificationDialogActivity : BaseActivity() {
    interface DialogListener {
        fun onCancel()

        fun onConfirm()
    }

    class Builder(private val context: Context) {
        private val intent = Intent(context, NotificationDialogActivity::class.java)
        private var listener: DialogListener? = null

        /**
         * Each extra key must match the name read back in onCreate.
         */
        fun setType(type: Int) = apply { intent.putExtra("type", type) }

        fun setTitle(title: String) = apply { intent.putExtra("title", title) }

        fun setContent(content: String) = apply { intent.putExtra("content", content) }

        fun setButtonText(text: String) = apply { intent.putExtra("button", text) }

        fun setIcon(icon: Int) = apply { intent.putExtra("icon", icon) }

        fun setListener(listener: DialogListener) = apply { this.listener = listener }

        fun show() {
            // There is one slot only. A later show() made before the earlier dialog reaches
            // onCreate overwrites it, so calls to show() must not overlap.
            pendingListener = listener
            // Started from a receiver, outside any task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    companion object {
        /**
         * Static, so it outlives the Builder and reaches the new activity instance. It keeps a
         * strong reference until onCreate clears it.
         */
        private var pendingListener: DialogListener? = null
    }

    private var listener: DialogListener? = null
    private var confirmed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_dialog)
        listener = pendingListener
        // Emptied once taken. An instance recreated after a configuration change therefore finds
        // nothing and has no listener.
        pendingListener = null
        // Without an icon extra the default 0 is passed, and setImageResource(0) leaves the image
        // empty.
        findViewById<ImageView>(R.id.notification_dialog_icon).setImageResource(intent.getIntExtra("icon", 0))
        findViewById<TextView>(R.id.notification_dialog_title).text = intent.getStringExtra("title")
        findViewById<TextView>(R.id.notification_dialog_content).text = intent.getStringExtra("content")
        val button = findViewById<Button>(R.id.notification_dialog_button)
        button.text = intent.getStringExtra("button")
        button.setOnClickListener {
            // Set before finish() so that onDestroy does not also report a cancel.
            confirmed = true
            listener?.onConfirm()
            finish()
        }
    }

    override fun onDestroy() {
        // isFinishing separates a real close, such as Back, from a destroy caused by a
        // configuration change, which reports nothing.
        if (isFinishing && !confirmed) listener?.onCancel()
        super.onDestroy()
    }
}

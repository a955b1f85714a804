package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Resource

/**
 * Shows where a load stands in place of the content: a spinner with an optional text while
 * loading, a message and a retry button when it failed, nothing once loaded.
 */
open class LoadingStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    val progress: ProgressBar = ProgressBar(context)
    val text: TextView = TextView(context).apply { gravity = Gravity.CENTER }
    val button: Button = Button(context).apply { setText(R.string.btn_retry) }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(progress)
        addView(text)
        addView(button)
        visibility = View.GONE
    }

    fun showProgress(message: String? = null) {
        visibility = View.VISIBLE
        progress.visibility = View.VISIBLE
        text.text = message
        text.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
        button.visibility = View.GONE
    }

    fun showText(message: String?, showButton: Boolean = false) {
        visibility = View.VISIBLE
        progress.visibility = View.GONE
        text.text = message
        text.visibility = View.VISIBLE
        button.visibility = if (showButton) View.VISIBLE else View.GONE
    }

    fun hide() {
        visibility = View.GONE
    }
}

/**
 * Shows the state of this resource in the status view: progress while loading, the message with
 * a retry button (when trying again makes sense) on error, nothing when loaded (or the empty text
 * for an empty list) or not asked for.
 */
fun Resource<*>?.bind(view: LoadingStatusView?, loadingText: String? = null, emptyText: String? = null) {
    view ?: return
    when (this) {
        is Resource.Loading -> view.showProgress(loadingText)
        is Resource.Error -> view.showText(message, canTryAgain)
        is Resource.Loaded -> if (emptyText != null && (data as? Collection<*>)?.isEmpty() == true) view.showText(emptyText) else view.hide()
        else -> view.hide()
    }
}

@JvmName("bindResource")
fun bind(resource: Resource<*>?, view: LoadingStatusView?, loadingText: String? = null, emptyText: String? = null) =
    resource.bind(view, loadingText, emptyText)

/*
 * A search bar built as a compound layout: it reads styled attributes into three backgrounds and
 * four colors, inflates its child views and wires their text, focus, key and click events to an
 * optional Listener. Only the two-argument constructor reads attributes and inflates, so every
 * method that touches the lateinit child views needs that constructor to have run. Focus and text
 * changes both go through updateHighlight, which picks the edit text background and the leading
 * icon. The close button's visibility depends on both the text and the progress indicator, and is
 * set in two places that follow the same rule.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.configuration.GlobalConfiguration

class SearchView : RelativeLayout {

    private lateinit var progressIndicator: View
    lateinit var searchMagIcon: ImageView
    lateinit var searchEditText: EditText
    private lateinit var searchClose: ImageView
    private var backgroundHasTextColor: Drawable? = null
    private var backgroundActive: Drawable? = null
    private var backgroundDefault: Drawable? = null
    @ColorInt
    private var textColor: Int = 0
    @ColorInt
    private var hintColor: Int = 0
    @ColorInt
    private var hintActiveColor: Int = 0
    @ColorInt
    private var iconsColor: Int = 0
    /**
     * Read only in updateHighlight, so changing either flag takes effect at the next focus or text
     * change; forceShowBackIcon shows the back arrow even when the field is unfocused and empty.
     */
    var showBackIcon: Boolean = true
    var forceShowBackIcon: Boolean = false

    var listener: Listener? = null

    /**
     * Created on the constructing thread's looper and used to post keyboard actions after the
     * current call returns.
     */
    private val keyboardHandler = Handler()

    /**
     * Delegates with defStyle -1, then loads attributes; inflate runs last because it applies the
     * backgrounds and colors loaded here.
     */
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, -1) {
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.Search, 0, 0)

        try {
            // Fallback used for all three backgrounds, each of which the following attributes may
            // then replace on its own.
            var bg = array.getDrawable(R.styleable.Search_backgroundDefaultColor)
            if (bg == null)
                bg = resources.getDrawable(R.drawable.search_white_bg)
            backgroundHasTextColor = bg
            backgroundActive = bg
            backgroundDefault = bg

            // Without the attribute, text is black on tablets and white otherwise.
            textColor = array.getColor(R.styleable.Search_textColor,
                    if (GlobalConfiguration.isTablet())
                        Color.BLACK
                    else
                        Color.WHITE
            )

            array.getDrawable(R.styleable.Search_backgroundColorValue)?.let {
                backgroundDefault = it
            }

            array.getDrawable(R.styleable.Search_backgroundActiveColor)?.let {
                backgroundActive = it
            }

            array.getDrawable(R.styleable.Search_backgroundHasTextColor)?.let {
                backgroundHasTextColor = it
            }

            hintColor = array.getColor(R.styleable.Search_hintColor, resources.getColor(R.color.search_hint_color))
            hintActiveColor = array.getColor(R.styleable.Search_hintActiveColor, resources.getColor(R.color.search_hint_color_focused))
            iconsColor = array.getColor(R.styleable.Search_iconsColor, ContextCompat.getColor(context, R.color.local_store_search_back_icon_color))

            // Applies to the whole layout, not to the edit text.
            array.getDrawable(R.styleable.Search_backgroundViewColor)?.let {
                background = it
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if a lookup throws.
            array.recycle()
        }
        inflate()
    }

    fun setHint(@StringRes resId: Int) = searchEditText.setHint(resId)

    fun setText(query: String?) {
        searchEditText.setText(query)
        // Moves the cursor to the end; a null query places it at 0.
        searchEditText.setSelection(query?.length ?: 0)
    }

    fun hasText(): Boolean {
        searchEditText.text?.let {
            return it.length > 0
        }
        return false
    }

    fun requestSearchFocus() {
        searchEditText.requestFocus()
        // The keyboard is requested 300 ms after focus, through the handler, not in the same call.
        keyboardHandler.postDelayed({ showKeyboard() }, 300)
    }

    fun clearSearchFocusIfNeeded() {
        if (hasSearchFocus()) {
            clearSearchFocus()
        }
    }

    fun clearSearchFocus(isHidingKeyboard: Boolean = true) {
        searchEditText.clearFocus()
        if (isHidingKeyboard) {
            hideKeyboard()
            // Hides the keyboard immediately and once more on a later pass of the message loop.
            keyboardHandler.post {
                hideKeyboard()
            }
        }
    }

    fun hasSearchFocus(): Boolean {
        return searchEditText.hasFocus()
    }

    fun showKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(searchEditText, 0)
    }

    fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(searchEditText.windowToken, 0)
    }

    /**
     * Replaces the default click handler, so the icon no longer clears focus unless the lambda
     * does so.
     */
    fun overrideMagIconClick(clickListener: () -> Unit) {
        searchMagIcon.setOnClickListener {
            clickListener()
        }
    }

    /**
     * Keeps the default clear-and-empty steps but calls the lambda instead of listener.onClear;
     * emptying the text still sends onTextChanged("") through the watcher.
     */
    fun overrideSearchCloseClick(clickListener: () -> Unit) {
        searchClose.setOnClickListener {
            clearSearchFocus()
            searchEditText.setText("")
            clickListener()
        }
    }

    /**
     * Neither reads attributes nor inflates the layout.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    private fun inflate() {
        LayoutInflater.from(context).inflate(R.layout.publication_search_view, this)

        searchEditText = findViewById(R.id.search_view)
        searchClose = findViewById(R.id.searchClose)
        searchMagIcon = findViewById(R.id.search_mag_icon)
        progressIndicator = findViewById(R.id.loading_indicator)

        searchEditText.background = backgroundDefault
        searchMagIcon.setColorFilter(iconsColor, PorterDuff.Mode.SRC_ATOP)
        // Tinting the close icon is controlled by a boolean resource, while the magnifier icon is
        // always tinted.
        if (resources.getBoolean(R.bool.publications_search_tint_close_button)) {
            searchClose.setColorFilter(iconsColor, PorterDuff.Mode.SRC_ATOP)
        }

        searchEditText.setTextColor(textColor)
        searchEditText.setHintTextColor(hintColor)
        // Replaces any hint from the layout; setHint can override it later.
        searchEditText.hint = context.getString(R.string.search_local_store) + "..."
        searchMagIcon.setOnClickListener {
            clearSearchFocus()
        }

        // onFocusCleared fires only when focus is lost, after the highlight has been updated.
        searchEditText.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            updateHighlight()
            if (!hasFocus) {
                listener?.onFocusCleared()
            }
        }

        searchClose.setOnClickListener {
            // Callback order: clearing focus sends onFocusCleared, emptying the text sends
            // onTextChanged(""), and then onClear follows.
            clearSearchFocus()
            searchEditText.setText("")
            listener?.onClear()
        }

        searchEditText.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                with(s.toString()) {
                    // The close button is hidden while the text is empty or a search is in progress
                    searchClose.visibility = if (isEmpty() || progressIndicator.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                    listener?.onTextChanged(this)
                    updateHighlight()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Only the search action is consumed; other IME actions return false and keep their
        // default handling.
        searchEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard()
                listener?.onSubmit()
                true
            } else {
                false
            }
        }

        // Returns false so the Enter key event still reaches the edit text after onSubmit.
        searchEditText.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                hideKeyboard()
                listener?.onSubmit()
            }
            false
        }
    }

    private fun updateHighlight() {
        // A non-empty field counts as active even without focus, so typed text keeps the active
        // background after focus leaves.
        val hasFocus = hasSearchFocus() || hasText()
        searchEditText.background = if (hasFocus) {
            backgroundActive
        } else {
            backgroundDefault
        }

        // Example: showBackIcon true, forceShowBackIcon false, field unfocused and empty:
        // hasBackIcon is false, so the magnifier is shown tinted with hintColor.
        val hasBackIcon = forceShowBackIcon || (hasFocus && showBackIcon)
        if (hasBackIcon) {
            searchMagIcon.setImageResource(R.drawable.ic_arrow_back_black_24dp)
            searchMagIcon.setColorFilter(iconsColor, PorterDuff.Mode.SRC_ATOP)
        } else {
            searchMagIcon.setImageResource(R.drawable.ic_search)
            searchMagIcon.setColorFilter(hintColor, PorterDuff.Mode.SRC_ATOP)
        }
    }

    fun setInProgress(isSearching: Boolean) {
        progressIndicator.visibility = if (isSearching) View.VISIBLE else View.GONE
        // Same rule as in afterTextChanged: with text "abc", the close button shows only while
        // isSearching is false.
        searchClose.visibility = if (isSearching || !hasText()) View.GONE else View.VISIBLE
    }

    /**
     * Callbacks are optional; every call site uses listener?, so a null listener silently drops
     * events.
     */
    interface Listener {
        fun onTextChanged(text: String)
        fun onSubmit()
        fun onClear()
        fun onFocusCleared()
    }
}

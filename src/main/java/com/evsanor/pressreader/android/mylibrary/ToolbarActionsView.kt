/*
 * Shows the edit-mode action bar for the downloaded-items list. It inflates its own layout, and
 * bind() connects it to a DownloadedViewViewModel. Each emitted selection updates a count and size
 * label and enables or greys out the lock, unlock and delete icons. Clicks on the icons go back to
 * view-model calls. The selection subscription lasts until the view is detached.
 */
package com.evsanor.pressreader.android.mylibrary

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.evsanor.pressreader.android.mylibrary.vm.DownloadedViewViewModel
import com.evsanor.pressreader.android.publications.R
import com.evsanor.pressreader.android.utils.file.FileUtil

import io.reactivex.disposables.CompositeDisposable

class ToolbarActionsView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Cleared on detach, so a view that is attached again gets no selection updates until bind()
     * runs again.
     */
    private val subscription = CompositeDisposable()

    init {
        LayoutInflater.from(context).inflate(R.layout.my_library_toolbar, this)
    }

    fun bind(model: DownloadedViewViewModel) {
        subscription.add(model.selectedItems.subscribe { selected ->
            val selectedSize = selected.map { it.size }.fold(0L) { acc, l -> acc + l }
            findViewById<TextView>(R.id.selection_size).text =
                if (!selected.none()) String.format("%d / %s", selected.size, FileUtil.formatBytes(selectedSize)) else ""
            // allUnlocked means at least one selected item lacks isPreventCleanup, and oneLocked
            // means at least one has it. When the selection is empty, both are false, so all three
            // icons are disabled. One locked item plus one unlocked item enables all three.
            val allUnlocked = !selected.all { it.isPreventCleanup }
            val oneLocked = !selected.none { it.isPreventCleanup }

            // Disabled icons use a fixed color resource, and enabled ones use the theme's
            // colorTintPrimary.
            val colorDisabled = ContextCompat.getColor(context, R.color.navigation_text_color_disabled)
            val colorEnabled = context.getColorFromAttr(com.evsanor.pressreader.android.R.attr.colorTintPrimary)

            val colorLock = if (allUnlocked) colorEnabled else colorDisabled
            val lock = findViewById<ImageView>(R.id.lock)
            lock.setColorFilter(PorterDuffColorFilter(colorLock, PorterDuff.Mode.SRC_IN))
            lock.isEnabled = allUnlocked
            val delete = findViewById<ImageView>(R.id.delete)
            delete.setColorFilter(PorterDuffColorFilter(colorLock, PorterDuff.Mode.SRC_IN))
            delete.isEnabled = allUnlocked

            val colorUnlock = if (oneLocked) colorEnabled else colorDisabled
            val unlock = findViewById<ImageView>(R.id.unlock)
            unlock.setColorFilter(PorterDuffColorFilter(colorUnlock, PorterDuff.Mode.SRC_IN))
            unlock.isEnabled = oneLocked
        })
        // Visibility is read only once, from editMode's value at bind time; a null value hides the
        // bar.
        visibility = if (model.editMode.value == true) {
            View.VISIBLE
        } else {
            View.GONE
        }
        findViewById<View>(R.id.cancel_edit_mode).setOnClickListener { model.setEditMode(false) }
        findViewById<View>(R.id.select_all).setOnClickListener { model.selectAll() }
        findViewById<View>(R.id.unselect_all).setOnClickListener { model.unSelectAll() }
        findViewById<View>(R.id.lock).setOnClickListener { model.lock(true) }
        findViewById<View>(R.id.unlock).setOnClickListener { model.lock(false) }
        // deleteSelected runs only from the dialog's positive button.
        findViewById<View>(R.id.delete).setOnClickListener {
            AlertDialog.Builder(context, R.style.Theme_Pressreader_Info_Dialog_Alert)
                .setTitle(com.evsanor.pressreader.android.R.string.confirmation)
                .setMessage(com.evsanor.pressreader.android.R.string.dlg_confirm_delete_my_library_selected_items)
                .setPositiveButton(com.evsanor.pressreader.android.R.string.btn_yes) { di, _ ->
                    di.dismiss()
                    model.deleteSelected()
                }
                .setNegativeButton(com.evsanor.pressreader.android.R.string.btn_no) { di, _ -> di.dismiss() }
                .show()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        subscription.clear()
    }

    /**
     * Resolves a theme attribute, following references by default, and returns its data as a color
     * int.
     */
    @ColorInt
    fun Context.getColorFromAttr(
        @AttrRes attrColor: Int,
        typedValue: TypedValue = TypedValue(),
        resolveRefs: Boolean = true
    ): Int {
        theme.resolveAttribute(attrColor, typedValue, resolveRefs)
        return typedValue.data
    }
}

/*
 * Shows a bottom sheet with a list holding a font-size heading row above the font setting row,
 * opened fully expanded and, where a sheet width is set, limited to that width.
 */
package com.evsanor.pressreader.android.reading.nativeflow.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ListView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.reading.nativeflow.flows.FontSettingItem
import com.evsanor.pressreader.android.view.listview.CommonListItem
import com.evsanor.pressreader.android.view.listview.CommonListItemBaseAdapter

/**
 * The base dialog gets the app theme through a wrapper around the given context.
 */
class FontSettingsDialog(context: Context) : BottomSheetDialog(ContextThemeWrapper(context, R.style.Theme_Pressreader)) {

  init {
    val items: MutableList<CommonListItem> = ArrayList()
    items.add(CommonListItem(1, 0, context.getString(R.string.btn_font_size),
        null, null))
    items.add(FontSettingItem())
    val listView = ListView(context)
    // A transparent divider hides the line between the two rows.
    listView.divider = ColorDrawable(Color.TRANSPARENT)
    listView.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
    listView.adapter = CommonListItemBaseAdapter(context, items)
    setContentView(listView)

    // Set at construction so the sheet opens fully expanded rather than partly collapsed.
    behavior.state = BottomSheetBehavior.STATE_EXPANDED
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // A zero or negative dimension, e.g. 0, falls back to full width; otherwise the window is that
    // many pixels wide, and the height always fills the parent.
    val width = context.resources.getDimensionPixelSize(R.dimen.bottom_sheet_width)
    val window = window
    window?.setLayout(if (width <= 0) MATCH_PARENT else width, MATCH_PARENT)
  }
}

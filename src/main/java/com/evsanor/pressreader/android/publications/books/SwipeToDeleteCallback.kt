/*
 * Handles swipes on RecyclerView rows for ItemTouchHelper. Dragging is off and only left swipes
 * count. A finished swipe passes the row's adapter position to the listener, and while the row
 * moves a coloured strip with the icon is painted behind it.
 */
package com.evsanor.pressreader.android.publications.books

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Swiping a row to the left deletes it: the row shows the delete icon on the background colour
 * while it moves, and the listener gets its position.
 */
class SwipeToDeleteCallback(
    context: Context,
    iconRes: Int,
    backgroundColorRes: Int,
    private val listener: Listener
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    interface Listener {
        fun delete(position: Int)
    }

    private val icon = ContextCompat.getDrawable(context, iconRes)
    private val background = ColorDrawable(ContextCompat.getColor(context, backgroundColorRes))

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.adapterPosition
        // A holder already detached from the adapter reports NO_POSITION and is skipped. Removing
        // the row from the data is left to the listener.
        if (position != RecyclerView.NO_POSITION) listener.delete(position)
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                             dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val itemView = viewHolder.itemView
        if (dX < 0) {
            // The strip grows from the right edge by the swipe distance: a right edge of 1080 and
            // dX of -200 paint 880 to 1080.
            background.setBounds(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
            background.draw(c)
            icon?.let {
                // The icon is centred vertically and kept the same distance from the right edge. A
                // 120 px row and a 48 px icon give a margin of 36, so with a right edge of 1080
                // the icon spans 996 to 1044.
                val margin = (itemView.height - it.intrinsicHeight) / 2
                val top = itemView.top + margin
                it.setBounds(itemView.right - margin - it.intrinsicWidth, top, itemView.right - margin, top + it.intrinsicHeight)
                it.draw(c)
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}

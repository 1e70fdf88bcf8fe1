/*
 * Adds a fixed gap between RecyclerView items by setting one side of each item's offset, chosen
 * from the layout manager's orientation.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves espacio px after each page, below it in vertical mode or to its right in horizontal mode.
 */
class SpaceItemDecoration(private val espacio: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The orientation is read on every layout, so it follows the reading-mode switch.
        val horizontal = (parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL
        // Only one side is set, so the last item also gets the gap; a layout manager that is not a
        // LinearLayoutManager is treated as vertical.
        if (horizontal) outRect.right = espacio else outRect.bottom = espacio
    }
}

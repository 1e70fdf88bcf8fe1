/*
 * Renders each page of an open PdfRenderer into a bitmap shown in a ZoomImageView, one page per
 * list item. Binding opens the page and scales it to the screen width, or to the screen height
 * when modoHorizontal is set. It caps the bitmap size, renders the page, sizes the view to the
 * page's proportions and closes the page in a finally block. Errors, including out-of-memory, are
 * logged and leave the item without a new image.
 */
package com.example.fiximaniaproyecto.adapter

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.pdf.PdfRenderer
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.ui.tutorial.ZoomImageView

class PdfPagerAdapter(
    private val pdfRenderer: PdfRenderer
) : RecyclerView.Adapter<PdfPagerAdapter.PageViewHolder>() {

    /**
     * This flag is read on each bind, so a change only affects pages bound afterwards.
     */
    var modoHorizontal: Boolean = false

    inner class PageViewHolder(val image: ZoomImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_pdf_page, parent, false) as ZoomImageView
        return PageViewHolder(view)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        try {
            // PdfRenderer allows only one open page at a time, so the page opened next must be
            // closed before another bind opens one; the finally block does that.
            if (position < 0 || position >= pdfRenderer.pageCount) return

            val page = pdfRenderer.openPage(position)

            try {
                val metrics = holder.itemView.resources.displayMetrics

                val screenWidth = metrics.widthPixels
                val screenHeight = metrics.heightPixels

                // --- Escala según el lado disponible ---
                val targetWidth = if (modoHorizontal) screenHeight else screenWidth
                // The scale is in pixels per PDF point: a 612-pt wide page on a 1080-px screen
                // gives about 1.76.
                val scale = targetWidth.toFloat() / page.width

                // A zero-width page would give Infinity here, and this check stops it before any
                // bitmap is created.
                if (scale.isNaN() || scale.isInfinite() || scale <= 0f) {
                    Log.e("PDF_RENDER", "scale inválido: $scale")
                    return
                }

                // --- Limitar el tamaño del bitmap para evitar OOM ---
                val maxSize = 2_500

                // The scale is lowered so that neither side passes 2500 px, and the whole page is
                // drawn into the bitmap; at 1.76 a 792-pt tall page becomes 1397 px.
                val escalaBitmap = minOf(scale, maxSize.toFloat() / page.width, maxSize.toFloat() / page.height)
                // coerceIn keeps each side between 1 px and 2500 px, since createBitmap rejects
                // zero sizes.
                val bitmapWidth = (page.width * escalaBitmap).toInt().coerceIn(1, maxSize)
                val bitmapHeight = (page.height * escalaBitmap).toInt().coerceIn(1, maxSize)

                val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)

                val matrix = Matrix()
                matrix.postScale(escalaBitmap, escalaBitmap)

                // The matrix maps page points to bitmap pixels, and the null clip draws the whole
                // page.
                page.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)

                // --- Ajustar el alto de la vista a la proporción de la página ---
                val ratio = bitmap.height.toFloat() / bitmap.width

                val params = holder.image.layoutParams
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                // The height is screenWidth times the bitmap's aspect ratio: a 1080×1397 bitmap on
                // a 1080-px screen gives a 1397-px view.
                params.height = (screenWidth * ratio).toInt()

                holder.image.layoutParams = params

                // --- Resetear zoom de la imagen ---
                holder.image.resetZoom()

                holder.image.setImageBitmap(bitmap)

            } finally {
                // Close failures are swallowed, so they cannot replace an exception thrown while
                // rendering.
                try {
                    page.close()
                } catch (_: Exception) { }
            }

        } catch (oom: OutOfMemoryError) {
            Log.e("PDF_RENDER", "OOM en página $position", oom)
        } catch (t: Throwable) {
            Log.e("PDF_RENDER", "Error en página $position", t)
        }
    }

    override fun getItemCount(): Int = pdfRenderer.pageCount
}

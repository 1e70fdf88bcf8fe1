/*
 * Builds page thumbnails on demand from a shared PdfRenderer. Each bind opens the page at its
 * adapter position, draws it scaled to the thumbnail width into a new bitmap, then closes the
 * page. The item count is the document's page count, and a tap reports the holder's current
 * position so the caller can jump to that page. Rendering runs on the main thread inside
 * onBindViewHolder.
 */
package com.example.fiximaniaproyecto.adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.pdf.PdfRenderer
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.example.fiximaniaproyecto.R
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel

/**
 * One small picture per page for the thumbnail strip; a tap passes the page position back.
 */
class MiniaturasAdapter(
    private val pdfRenderer: PdfRenderer,
    private val onMiniaturaClick: (Int) -> Unit
) : RecyclerView.Adapter<MiniaturasAdapter.MiniaturaViewHolder>() {

    inner class MiniaturaViewHolder(val image: ShapeableImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MiniaturaViewHolder {
        /**
         * Sizes are in dp converted with the screen density; at density 2.75 a thumbnail is 132 x
         * 176 px with 11 px margins.
         */
        val density = parent.resources.displayMetrics.density
        val image = ShapeableImageView(parent.context).apply {
            // 48 x 64 dp with 4 dp around each thumbnail.
            layoutParams = RecyclerView.LayoutParams((48 * density).toInt(), (64 * density).toInt()).apply {
                val margen = (4 * density).toInt()
                setMargins(margen, margen, margen, margen)
            }
            scaleType = ImageView.ScaleType.FIT_CENTER
            shapeAppearanceModel = ShapeAppearanceModel.builder(context, R.style.RoundedMiniature, 0).build()
        }
        return MiniaturaViewHolder(image)
    }

    override fun onBindViewHolder(holder: MiniaturaViewHolder, position: Int) {
        try {
            val page = pdfRenderer.openPage(position)
            try {
                // Scaled to the thumbnail width; the page is drawn on white, since PDF pages
                // without a background render transparent.
                val ancho = holder.image.layoutParams.width
                // With a 132 px thumbnail and a 612 x 792 pt page, escala ≈ 0.216 and the height ≈
                // 171 px. The height is clamped to 1..2500 so rounding can never give 0 and a very
                // tall page cannot produce a huge bitmap.
                val escala = ancho.toFloat() / page.width
                val bitmap = Bitmap.createBitmap(ancho, (page.height * escala).toInt().coerceIn(1, 2_500), Bitmap.Config.ARGB_8888)
                bitmap.eraseColor(Color.WHITE)
                page.render(bitmap, null, Matrix().apply { postScale(escala, escala) }, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                holder.image.setImageBitmap(bitmap)
            } finally {
                // Only one page may be open at a time on a PdfRenderer.
                page.close()
            }
        } catch (t: Throwable) {
            // Any failure, including one from openPage, is only logged, and the click listener is
            // still set below.
            Log.e("PDF_MINIATURA", "Error en miniatura $position", t)
        }

        holder.image.setOnClickListener {
            // The position is read at tap time rather than captured at bind, so it stays correct
            // after items move; NO_POSITION, reported while an update is pending, is ignored.
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) onMiniaturaClick(pos)
        }
    }

    override fun getItemCount(): Int = pdfRenderer.pageCount
}

/*
 * Shows a bitmap that the user can pinch-zoom between 1x and 4x of its fitted size, pan while
 * zoomed, and double-tap to switch between the fitted view and 2x. Every transform builds up in
 * one Matrix. fitToView sets the fitted baseline, the scale and gesture listeners post-multiply
 * zoom and pan onto it, and fixTranslation then pulls the image back so it is centred on any axis
 * where it fits and leaves no empty gap on an axis where it overflows. scaleFactor tracks zoom
 * relative to that baseline and must stay in step with the matrix. Touches are ignored until
 * setImageBitmap receives a non-null bitmap.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.min

class ZoomImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    companion object {
        /**
         * Damps each pinch step. A detector factor of 1.2 becomes 1 + 0.2 * 0.85 = 1.17.
         */
        private const val SCALE_SENSITIVITY = 0.85f
        /**
         * Double-tap resets to the fitted view above this zoom and zooms to MID_ZOOM at or below
         * it, so a slight leftover zoom such as 1.03 counts as unzoomed.
         */
        private const val SNAP_BACK_THRESHOLD = 1.05f
        const val MIN_ZOOM = 1.0f
        const val MID_ZOOM = 2.0f
        const val MAX_ZOOM = 4.0f
    }

    /**
     * A single matrix is mutated in place and reassigned to imageMatrix after each change. All
     * steps use post-operations, so each one applies in view coordinates on top of the earlier
     * ones.
     */
    private val matrixZoom = Matrix()
    private val scaleDetector = ScaleGestureDetector(context, ScaleListener())
    private val gestureDetector = GestureDetector(context, GestureListener())

    /**
     * Zoom relative to the fitted scale, not the matrix's absolute scale: 1.0 means fitted.
     * onScale clamps it to [MIN_ZOOM, MAX_ZOOM], and onDoubleTap sets it to MID_ZOOM.
     */
    private var scaleFactor = MIN_ZOOM
    /**
     * Only setImageBitmap changes this flag, so an image set any other way leaves it unchanged.
     */
    private var isReady = false

    init {
        // MATRIX scale type is required, or the view ignores imageMatrix.
        scaleType = ImageView.ScaleType.MATRIX
        imageMatrix = matrixZoom
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        isReady = bm != null
        (drawable as? BitmapDrawable)?.paint?.isFilterBitmap = true

        if (isReady) {
            // Deferred until after layout: before the first measure, width and height are 0 and
            // fitToView would return without fitting. onSizeChanged also refits once a size
            // arrives.
            post { fitToView() }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false leaves the event unconsumed while no bitmap is shown.
        if (!isReady) return false

        // Both detectors see every event, so a pinch and a scroll or tap can be recognised from
        // the same stream.
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)

        // Controlar el contenedor padre:
        // Si NO estamos en zoom (1.0x), permitir que el padre intercepte el scroll
        // Si estamos en zoom (>1.0x), bloquear al padre para poder hacer pan libremente
        parent?.requestDisallowInterceptTouchEvent(scaleFactor > MIN_ZOOM)

        // Always consumes once ready, so this view keeps receiving the rest of the gesture.
        return true
    }

    /**
     * Discards all zoom and pan and rebuilds the fitted baseline.
     */
    fun resetZoom() {
        scaleFactor = MIN_ZOOM
        matrixZoom.reset()
        if (isReady) fitToView()
    }

    private fun fitToView() {
        val d = drawable ?: return
        val viewW = width.toFloat()
        val viewH = height.toFloat()
        if (viewW <= 0f || viewH <= 0f) return

        val drawableW = d.intrinsicWidth.toFloat()
        val drawableH = d.intrinsicHeight.toFloat()
        if (drawableW <= 0f || drawableH <= 0f) return

        val scaleW = viewW / drawableW
        val scaleH = viewH / drawableH
        // Uses the smaller ratio so the whole image fits. For a 1080x1920 view and a 2000x1000
        // image, scaleW = 0.54 and scaleH = 1.92, so the scale is 0.54, giving 1080x540.
        val scale = min(scaleW, scaleH)

        matrixZoom.reset()

        matrixZoom.postScale(scale, scale)

        val rect = RectF(0f, 0f, drawableW, drawableH)
        matrixZoom.mapRect(rect)

        // The matrix holds only a scale from the origin, so rect.left and top are 0 here. In the
        // example above, dx = 0 and dy = (1920 - 540) / 2 = 690.
        val dx = (viewW - rect.width()) / 2f - rect.left
        val dy = (viewH - rect.height()) / 2f - rect.top
        matrixZoom.postTranslate(dx, dy)

        scaleFactor = MIN_ZOOM
        imageMatrix = matrixZoom
    }

    /**
     * Returns the drawable's bounds in view coordinates under the current matrix, or an empty rect
     * when there is no drawable.
     */
    private fun getActiveImageRect(): RectF {
        val rect = RectF()
        drawable?.let {
            rect.set(0f, 0f, it.intrinsicWidth.toFloat(), it.intrinsicHeight.toFloat())
            matrixZoom.mapRect(rect)
        }
        return rect
    }

    /**
     * Only edits matrixZoom, so every caller must reassign imageMatrix afterwards.
     */
    private fun fixTranslation() {
        val rect = getActiveImageRect()
        var deltaX = 0f
        var deltaY = 0f

        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat()

        // Centrar o limitar horizontal
        if (rect.width() <= viewWidth) {
            deltaX = (viewWidth - rect.width()) / 2f - rect.left
        } else if (rect.left > 0) {
            // For a 1000-wide view and an image spanning 50 to 2050, the width overflows and the
            // left edge shows a gap, so deltaX = -50 pins it to 0.
            deltaX = -rect.left
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right
        }

        // Centrar o limitar vertical
        if (rect.height() <= viewHeight) {
            deltaY = (viewHeight - rect.height()) / 2f - rect.top
        } else if (rect.top > 0) {
            deltaY = -rect.top
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom
        }

        matrixZoom.postTranslate(deltaX, deltaY)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A size change refits the image, dropping any current zoom.
        if (w > 0 && h > 0 && isReady) fitToView()
    }

    private inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            if (!isReady) return false

            val previousScale = scaleFactor
            val sensitiveFactor = 1.0f + (detector.scaleFactor - 1.0f) * SCALE_SENSITIVITY

            scaleFactor *= sensitiveFactor
            scaleFactor = scaleFactor.coerceIn(MIN_ZOOM, MAX_ZOOM)

            // Ratio actually applied after clamping. At 3.8 with a detector factor of 1.2, 3.8 *
            // 1.17 = 4.446 clamps to 4, so actualScale = 4 / 3.8 ≈ 1.053. At the limit it becomes
            // 1 and the image stays put.
            val actualScale = scaleFactor / previousScale

            // Aplicar el escalado matriz
            matrixZoom.postScale(
                actualScale,
                actualScale,
                detector.focusX,
                detector.focusY
            )

            // Confiamos en la matriz y fixTranslation para mantener el centrado
            fixTranslation()

            imageMatrix = matrixZoom
            return true
        }
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        /**
         * distanceX and distanceY are the previous position minus the current one, so they are
         * negated to move the image with the finger.
         */
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (!isReady) return false

            // Si scaleFactor > 1.0 (cualquier zoom aunque sea 1.01), permitimos mover la imagen.
            if (scaleFactor <= MIN_ZOOM) return false

            // Aplicar la translación absoluta
            matrixZoom.postTranslate(-distanceX, -distanceY)

            // fixTranslation se encargará de que no te salgas de los bordes
            fixTranslation()
            imageMatrix = matrixZoom
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (!isReady) return false

            // For example, scaleFactor 1.03 takes the zoom branch with a matrix factor of 2 /
            // 1.03.
            if (scaleFactor > SNAP_BACK_THRESHOLD) {
                // Si ya hay zoom, volver al estado inicial (fitToView)
                resetZoom()
            } else {
                // Scales the current matrix around the tap point by what takes it from scaleFactor
                // (at most SNAP_BACK_THRESHOLD here) to MID_ZOOM.
                val targetScale = MID_ZOOM

                // Escalamos respecto al punto del toque y dejamos que el usuario navegue
                matrixZoom.postScale(targetScale / scaleFactor, targetScale / scaleFactor, e.x, e.y)

                // Kept in step with the matrix so later pinches and scroll checks use the new
                // zoom.
                scaleFactor = targetScale
                fixTranslation()

                imageMatrix = matrixZoom
            }
            return true
        }
    }
}

// Stand-in for uCrop: no cropping screen. UCropActivity crops the centre of the source image to the asked aspect
// ratio, scales it down to the maximum size, writes it as JPEG to the destination Uri and finishes with the result.
// The Options (looks of the real screen) travel in the Intent but have no screen to style.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import java.io.IOException

class UCrop private constructor(source: Uri, destination: Uri) {
    private val extras = Bundle().apply {
        putParcelable(ORIGEN, source)
        putParcelable(DESTINO, destination)
    }

    fun withAspectRatio(x: Float, y: Float) = apply { extras.putFloat(RATIO_X, x); extras.putFloat(RATIO_Y, y) }
    fun withMaxResultSize(width: Int, height: Int) = apply { extras.putInt(MAX_ANCHO, width); extras.putInt(MAX_ALTO, height) }
    fun withOptions(options: Options) = apply { extras.putAll(options.bundle) }

    fun start(activity: Activity) =
        activity.startActivityForResult(Intent(activity, UCropActivity::class.java).putExtras(extras), REQUEST_CROP)

    class Options {
        internal val bundle = Bundle()
        fun setCircleDimmedLayer(v: Boolean) = bundle.putBoolean("$P.CircleDimmedLayer", v)
        fun setFreeStyleCropEnabled(v: Boolean) = bundle.putBoolean("$P.FreeStyleCrop", v)
        fun setHideBottomControls(v: Boolean) = bundle.putBoolean("$P.HideBottomControls", v)
        fun setAllowedGestures(scale: Int, rotate: Int, aspectRatio: Int) =
            bundle.putIntArray("$P.AllowedGestures", intArrayOf(scale, rotate, aspectRatio))
        fun setToolbarColor(color: Int) = bundle.putInt("$P.ToolbarColor", color)
        fun setStatusBarColor(color: Int) = bundle.putInt("$P.StatusBarColor", color)
        fun setToolbarWidgetColor(color: Int) = bundle.putInt("$P.ToolbarWidgetColor", color)
        fun setToolbarTitle(title: String?) = bundle.putString("$P.ToolbarTitle", title)
        fun setRootViewBackgroundColor(color: Int) = bundle.putInt("$P.RootViewBackgroundColor", color)
        fun setCropFrameColor(color: Int) = bundle.putInt("$P.CropFrameColor", color)
        fun setCropGridColor(color: Int) = bundle.putInt("$P.CropGridColor", color)
        fun setActiveControlsWidgetColor(color: Int) = bundle.putInt("$P.ActiveControlsWidgetColor", color)
    }

    companion object {
        const val REQUEST_CROP = 69
        const val RESULT_ERROR = 96
        private const val P = "com.yalantis.ucrop"
        internal const val ORIGEN = "$P.InputUri"
        internal const val DESTINO = "$P.OutputUri"
        internal const val RATIO_X = "$P.AspectRatioX"
        internal const val RATIO_Y = "$P.AspectRatioY"
        internal const val MAX_ANCHO = "$P.MaxSizeX"
        internal const val MAX_ALTO = "$P.MaxSizeY"
        internal const val ERROR = "$P.Error"

        @JvmStatic
        fun of(source: Uri, destination: Uri) = UCrop(source, destination)

        @JvmStatic
        fun getOutput(intent: Intent): Uri? = intent.getParcelableExtra(DESTINO)

        @JvmStatic
        fun getError(result: Intent): Throwable? = result.getSerializableExtra(ERROR) as? Throwable
    }
}

class UCropActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val destino = intent.getParcelableExtra<Uri>(UCrop.DESTINO)!!
            val imagen = contentResolver.openInputStream(intent.getParcelableExtra(UCrop.ORIGEN)!!)
                .use { BitmapFactory.decodeStream(it) } ?: throw IOException("No se pudo leer la imagen")
            var ancho = imagen.width
            var alto = imagen.height
            val rx = intent.getFloatExtra(UCrop.RATIO_X, 0f)
            val ry = intent.getFloatExtra(UCrop.RATIO_Y, 0f)
            if (rx > 0 && ry > 0) {
                if (ancho * ry > alto * rx) ancho = (alto * rx / ry).toInt() else alto = (ancho * ry / rx).toInt()
            }
            var recorte = Bitmap.createBitmap(imagen, (imagen.width - ancho) / 2, (imagen.height - alto) / 2, ancho, alto)
            val maxAncho = intent.getIntExtra(UCrop.MAX_ANCHO, 0)
            val maxAlto = intent.getIntExtra(UCrop.MAX_ALTO, 0)
            val escala = minOf(if (maxAncho > 0) maxAncho.toFloat() / ancho else 1f, if (maxAlto > 0) maxAlto.toFloat() / alto else 1f)
            if (escala < 1f) recorte = Bitmap.createScaledBitmap(
                recorte, (ancho * escala).toInt().coerceAtLeast(1), (alto * escala).toInt().coerceAtLeast(1), true)
            contentResolver.openOutputStream(destino)!!.use { recorte.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            // The real uCrop result also carries the output width, height, offsets and aspect
            // ratio. This one holds only the destination Uri, so reading those extras finds
            // nothing.
            setResult(RESULT_OK, Intent().putExtra(UCrop.DESTINO, destino))
        } catch (e: Exception) {
            setResult(UCrop.RESULT_ERROR, Intent().putExtra(UCrop.ERROR, e))
        }
        finish()
    }

    companion object {
        const val SCALE = 1
        const val ROTATE = 2
        const val ALL = 3
    }
}

/*
 * Downloads a PDF from the intent's "PDF_URL" extra into a cache file, checks that it starts with
 * a PDF header, and shows it through two PdfRenderer instances: one feeds the main page list and
 * one feeds the horizontal thumbnail strip. onCreate restores night mode and scroll direction from
 * shared preferences, wires the buttons, and starts descargarYMostrarPdf on a main-thread
 * coroutine scope whose network and file work runs on the IO dispatcher. When the download
 * finishes, abrirPdfDesdeArchivo builds both adapters and sets pdfCargado, which onDestroy reads
 * to decide whether renderers and descriptors need closing. Sharing and opening in another app
 * both pass the file as a FileProvider URI with read permission granted.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.adapter.MiniaturasAdapter
import com.example.fiximaniaproyecto.adapter.PdfPagerAdapter
import com.example.fiximaniaproyecto.ui.components.InternetActivity
import com.google.firebase.firestore.FirebaseFirestore

import java.io.File
import java.net.HttpURLConnection
import java.net.URL

import kotlin.text.Charsets

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VisorPdfActivity : InternetActivity() {

    /**
     * Assigned in onCreate only after the URL check passes, so share, abrirConOtraApp and
     * onDestroy test isInitialized before touching it.
     */
    private lateinit var pdfFile: File

    /**
     * The main list and the thumbnail strip each render through their own renderer, and each
     * renderer has its own read-only descriptor on the same file.
     */
    private var pdfRendererMain: PdfRenderer? = null
    private var pdfRendererMini: PdfRenderer? = null

    private var fileDescriptorMain: ParcelFileDescriptor? = null
    private var fileDescriptorMini: ParcelFileDescriptor? = null

    /**
     * Both flags are loaded from preferences in onCreate, flipped by their buttons and written
     * back on every change.
     */
    private var modoNoche = false
    private var scrollVertical = true

    private lateinit var recyclerPdf: RecyclerView
    private lateinit var recyclerMiniaturas: RecyclerView
    private lateinit var txtPagina: TextView

    private lateinit var layoutCargaPdf: LinearLayout
    private lateinit var txtCargandoPdf: TextView

    private lateinit var btnAbrirConOtraApp: ImageButton
    private lateinit var btnModoNoche: ImageButton
    private lateinit var btnCambiarDireccionScroll: ImageButton

    private var pdfAdapter: PdfPagerAdapter? = null
    private lateinit var miniAdapter: MiniaturasAdapter

    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Set only after both renderers and both adapters exist; onDestroy closes renderers and
     * descriptors only when it is true.
     */
    private var pdfCargado = false

    private val PREFS_NAME = "visor_pdf_prefs"
    private val KEY_MODO_NOCHE = "modo_noche"
    private val KEY_MODO_VERTICAL = "modo_vertical"

    private val db = FirebaseFirestore.getInstance()
    /**
     * Main dispatcher with a plain Job, so UI updates can run directly in launched blocks;
     * onDestroy cancels it.
     */
    private val scope = CoroutineScope(Dispatchers.Main + Job())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visor_pdf)

        layoutCargaPdf = findViewById(R.id.layoutCargaPdf)
        txtCargandoPdf = findViewById(R.id.txtCargandoPdf)
        txtPagina = findViewById(R.id.txtPagina)
        btnModoNoche = findViewById(R.id.btnModoNoche)
        btnCambiarDireccionScroll = findViewById(R.id.btnModoLectura)
        btnAbrirConOtraApp = findViewById(R.id.btnAbrirConOtraApp)

        val btnCerrar = findViewById<ImageButton>(R.id.btnCerrarPdf)
        val btnCompartir = findViewById<ImageButton>(R.id.btnCompartirPdf)

        recyclerPdf = findViewById(R.id.recyclerPdf)
        recyclerMiniaturas = findViewById(R.id.recyclerMiniaturas)

        val prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
        // The system dark-mode flag is only the default, used when no night-mode choice has been
        // saved yet.
        val modoSistemaOscuro = (resources.configuration.uiMode and
                android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
                android.content.res.Configuration.UI_MODE_NIGHT_YES

        modoNoche = prefs.getBoolean(KEY_MODO_NOCHE, modoSistemaOscuro)
        scrollVertical = prefs.getBoolean(KEY_MODO_VERTICAL, true)

        // Converts 10 dp to pixels and truncates, e.g. density 2.75 gives 27.5, stored as 27.
        val spacingPx = (10 * resources.displayMetrics.density).toInt()

        // The starting orientation comes from the saved preference, and reverseLayout is false, so
        // page 1 comes first.
        layoutManager = LinearLayoutManager(
            this,
            if (scrollVertical) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL,
            false
        )

        recyclerPdf.layoutManager = layoutManager
        recyclerPdf.addItemDecoration(SpaceItemDecoration(spacingPx))
        recyclerPdf.setHasFixedSize(true)
        recyclerPdf.setItemViewCacheSize(10)
        // With no item animator, notifyDataSetChanged after a mode toggle rebinds pages without
        // change animations.
        recyclerPdf.itemAnimator = null
        recyclerPdf.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        recyclerPdf.clipToPadding = false
        recyclerPdf.clipChildren = false

        recyclerMiniaturas.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        val pdfUrl = intent.getStringExtra("PDF_URL")
        Log.d("VisorPdf", "URL recibida: $pdfUrl")

        // Returning here leaves pdfFile uninitialized, which the isInitialized check in onDestroy
        // covers.
        if (pdfUrl.isNullOrEmpty()) {
            Toast.makeText(this, "PDF no disponible", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // The timestamp makes a new name for each activity, so the next check finds existing data
        // only if a file with that exact name is already present; otherwise the loading panel is
        // shown and the download starts.
        pdfFile = File(cacheDir, "pdf_${System.currentTimeMillis()}.pdf")


        if (pdfFile.exists() && pdfFile.length() > 0) {
            abrirPdfDesdeArchivo()
        } else {
            layoutCargaPdf.visibility = View.VISIBLE
            descargarYMostrarPdf(pdfUrl)
        }

        btnCerrar.setOnClickListener { finish() }

        btnModoNoche.setOnClickListener {
            modoNoche = !modoNoche
            actualizarModoNoche()
            actualizarIconos()
        }

        btnCompartir.setOnClickListener {
            if (::pdfFile.isInitialized && pdfFile.exists()) {
                try {
                    // The authority string must match the FileProvider declared for this package,
                    // or getUriForFile throws into the catch below.
                    val uri = FileProvider.getUriForFile(
                        this,
                        "$packageName.fileprovider",
                        pdfFile
                    )

                    val share = Intent(Intent.ACTION_SEND).apply {
                        type = "application/pdf"
                        putExtra(Intent.EXTRA_STREAM, uri)
                        // The receiving app can read the content URI only through this grant.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }

                    startActivity(Intent.createChooser(share, "Compartir PDF"))

                } catch (e: Exception) {
                    e.printStackTrace()
                    Toast.makeText(
                        this,
                        "Error al compartir PDF",
                        Toast.LENGTH_LONG
                    ).show()
                }
            } else {
                Toast.makeText(this, "PDF no disponible", Toast.LENGTH_SHORT).show()
            }
        }

        btnCambiarDireccionScroll.setOnClickListener {

            scrollVertical = !scrollVertical

            // The first visible page is read before the orientation changes, so the reader can be
            // returned to the same page afterwards.
            val posicionActual = layoutManager.findFirstVisibleItemPosition()

            layoutManager.orientation =
                if (scrollVertical) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL

            pdfAdapter?.let { adapter ->

                adapter.modoHorizontal = !scrollVertical

                // Clearing the pool stops holders built under the old mode from being reused, and
                // the full notify rebinds every page with the new modoHorizontal value.
                recyclerPdf.recycledViewPool.clear()
                adapter.notifyDataSetChanged()
            }

            // Runs only once a renderer is open, e.g. first visible index 4 in a 12-page file
            // scrolls back to index 4 and shows "5 / 12".
            pdfRendererMain?.let { renderer ->
                if (posicionActual != RecyclerView.NO_POSITION) {
                    recyclerPdf.scrollToPosition(posicionActual)

                    txtPagina.text =
                        "${posicionActual + 1} / ${renderer.pageCount}"
                }
            }

            actualizarIconos()

            Toast.makeText(
                this,
                if (scrollVertical) "📖 Lectura vertical" else "📄 Lectura horizontal",
                Toast.LENGTH_SHORT
            ).show()

            getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_MODO_VERTICAL, scrollVertical)
                .apply()
        }

        btnAbrirConOtraApp.setOnClickListener {
            abrirConOtraApp()
        }

        // Every scroll event recomputes the counter from the first visible item, so the counter
        // follows both vertical and horizontal scrolling.
        recyclerPdf.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val posicionVisible = layoutManager.findFirstVisibleItemPosition()

                pdfRendererMain?.let { renderer ->
                    if (posicionVisible != RecyclerView.NO_POSITION) {
                        txtPagina.text =
                            "${posicionVisible + 1} / ${renderer.pageCount}"
                    }
                }
            }
        })

        // Applies the restored colors and tints once all views are found, before any PDF is
        // loaded.
        actualizarModoNoche()
        actualizarIconos()
    }

    /**
     * The two toggle buttons turn orange only in their non-default state: night mode on, or
     * horizontal scrolling. The other buttons are always white.
     */
    private fun actualizarIconos() {

        val colorBlanco = Color.WHITE
        val colorNaranja = ContextCompat.getColor(this, R.color.icono_activado)

        btnModoNoche.imageTintList =
            ColorStateList.valueOf(if (modoNoche) colorNaranja else colorBlanco)

        btnCambiarDireccionScroll.imageTintList =
            ColorStateList.valueOf(if (scrollVertical) colorBlanco else colorNaranja)

        btnCambiarDireccionScroll.setImageResource(
            if (scrollVertical)
                R.drawable.ic_scroll_vertical
            else
                R.drawable.ic_scroll_horizontal
        )

        // The close and share buttons are locals in onCreate, so they are looked up again here.
        findViewById<ImageButton>(R.id.btnCompartirPdf).imageTintList =
            ColorStateList.valueOf(colorBlanco)

        btnAbrirConOtraApp.imageTintList =
            ColorStateList.valueOf(colorBlanco)

        findViewById<ImageButton>(R.id.btnCerrarPdf).imageTintList =
            ColorStateList.valueOf(colorBlanco)
    }

    /**
     * Called from the toggle, at the end of onCreate and after a download. It repaints both
     * backgrounds, rebinds the pages, and saves the flag.
     */
    private fun actualizarModoNoche() {

        val colorFondo =
            if (modoNoche) 0xFF121212.toInt() else Color.WHITE

        recyclerPdf.setBackgroundColor(colorFondo)
        recyclerMiniaturas.setBackgroundColor(
            if (modoNoche) 0xCC000000.toInt()
            else 0xCCFFFFFF.toInt()
        )

        pdfAdapter?.let {
            // Posted to the view's queue, so the rebind runs on a later main-loop turn rather than
            // inside the caller.
            recyclerPdf.post { it.notifyDataSetChanged() }
        }

        getSharedPreferences(PREFS_NAME, MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_MODO_NOCHE, modoNoche)
            .apply()
    }

    private fun descargarYMostrarPdf(url: String) {
        // Runs on Main. Only the connection and the file writing move to IO, and the file checks
        // and opening after withContext run back on Main.
        scope.launch {
            try {
                withContext(Dispatchers.IO) {

                    val connection = URL(url).openConnection()
                            as HttpURLConnection

                    // 15-second limits on both connecting and each read.
                    connection.connectTimeout = 15000
                    connection.readTimeout = 15000
                    connection.requestMethod = "GET"
                    connection.doInput = true
                    connection.connect()

                    val responseCode = connection.responseCode
                    // Any status other than 200 is thrown and reaches the catch below, which hides
                    // the loading panel and shows an error toast.
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        throw Exception("Error HTTP: $responseCode")
                    }

                    // contentLength is -1 when the server sends no length. In that case the
                    // progress text is never updated.
                    val fileLength = connection.contentLength
                    val input = connection.inputStream
                    val output = pdfFile.outputStream()

                    val data = ByteArray(4096)
                    var total = 0L
                    var count: Int

                    // Reads up to 4096 bytes per pass. also stores the byte count before it is
                    // compared with -1 at end of stream.
                    while (input.read(data).also { count = it } != -1) {

                        // Cancelar descarga si Activity está destruida
                        if (!isActive || isDestroyed || isFinishing) {
                            input.close()
                            output.close()
                            return@withContext
                        }

                        total += count
                        output.write(data, 0, count)

                        if (fileLength > 0) {
                            // Example: 2048 of 8192 bytes written gives 2048*100/8192 = 25, shown
                            // as "Cargando PDF... 25%".
                            val progreso = (total * 100 / fileLength).toInt()
                            // Each chunk briefly switches to Main to update the text, because
                            // views cannot be touched from the IO thread.
                            withContext(Dispatchers.Main) {
                                txtCargandoPdf.text = "Cargando PDF... $progreso%"
                            }
                        }
                    }

                    output.flush()
                    output.close()
                    input.close()
                    connection.disconnect()
                }

                // Archivo inexistente o vacío
                if (!pdfFile.exists() || pdfFile.length() == 0L) {
                    layoutCargaPdf.visibility = View.GONE
                    Toast.makeText(
                        this@VisorPdfActivity,
                        "PDF vacío o corrupto",
                        Toast.LENGTH_LONG
                    ).show()
                    return@launch
                }

                // The activity may have started finishing while the download ran. Opening
                // renderers then would leave them for a destroyed screen.
                if (!isDestroyed && !isFinishing) {
                    abrirPdfDesdeArchivo()
                    layoutCargaPdf.visibility = View.GONE
                    actualizarModoNoche()
                    actualizarIconos()
                }

            } catch (e: Exception) {
                Log.e("PDF_ERROR", "Error real: ${e.message}", e)
                layoutCargaPdf.visibility = View.GONE
                if (!isDestroyed && !isFinishing)  {
                    Toast.makeText(
                        this@VisorPdfActivity,
                        "Error descargando PDF",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    /**
     * Called after a successful download. It either sets up both adapters or hands the file to an
     * external app, and on a renderer error it closes the descriptors, deletes the file and
     * finishes.
     */
    private fun abrirPdfDesdeArchivo() {

        layoutCargaPdf.visibility = View.GONE

        // Verifica si en realidad es pdf
        if (!esPdfValido(pdfFile)) {
            Log.e("PDF_VALIDATE", "El archivo no es un PDF válido: ${pdfFile.absolutePath}")

            Toast.makeText(this, "El archivo no es un PDF válido. ¿Quieres abrirlo con otra app?", Toast.LENGTH_LONG).show()
            abrirConOtraApp()
            return
        }

        try {
            fileDescriptorMain = ParcelFileDescriptor.open(
                pdfFile, ParcelFileDescriptor.MODE_READ_ONLY
            )

            fileDescriptorMini = ParcelFileDescriptor.open(
                pdfFile, ParcelFileDescriptor.MODE_READ_ONLY
            )

            pdfRendererMain = PdfRenderer(fileDescriptorMain!!)
            pdfRendererMini = PdfRenderer(fileDescriptorMini!!)

            val renderer = pdfRendererMain!!

            // The adapter gets the initial orientation here. Later toggles change modoHorizontal
            // directly on this same instance.
            pdfAdapter = PdfPagerAdapter(renderer).apply {
                modoHorizontal = !scrollVertical
            }

            recyclerPdf.adapter = pdfAdapter

            // Tapping thumbnail posicion jumps the main list there and updates the counter, e.g.
            // posicion 0 shows "1 / N".
            miniAdapter = MiniaturasAdapter(pdfRendererMini!!) { posicion ->
                recyclerPdf.scrollToPosition(posicion)
                txtPagina.text = "${posicion + 1} / ${renderer.pageCount}"
            }

            recyclerMiniaturas.adapter = miniAdapter
            txtPagina.text = "1 / ${renderer.pageCount}"

            pdfCargado = true

        } catch (e: Exception) {
            Log.e("PDF_OPEN", "Error abriendo PDF", e)
            Toast.makeText(this, "Error abriendo PDF: ${e.message}", Toast.LENGTH_LONG).show()
            // pdfCargado stays false, so onDestroy won't close these.
            fileDescriptorMain?.close()
            fileDescriptorMini?.close()
            // The cache copy is removed here, because the activity is finishing without a usable
            // document.
            pdfFile.delete()
            finish()
        }
    }

    /**
     * Needs at least 5 bytes. The first five are decoded as ASCII and must equal "%PDF-". Any read
     * error counts as invalid.
     */
    private fun esPdfValido(archivo: File): Boolean {
        if (!archivo.exists() || archivo.length() < 5) return false
        return try {
            val header = ByteArray(5)
            val fis = archivo.inputStream()
            val leidos = fis.read(header)
            fis.close()
            // A single read may return fewer bytes than asked for, and a short read is treated as
            // not a PDF.
            if (leidos < 5) return false

            val headerStr = String(header, Charsets.US_ASCII)
            Log.d("PDF_VALIDATE", "Header detectado: '$headerStr'")
            headerStr.startsWith("%PDF-")
        } catch (e: Exception) {
            Log.e("PDF_VALIDATE", "Error leyendo header", e)
            false
        }
    }

    /**
     * Resolves the MIME type from the content URI, falls back to the file extension, and checks
     * that some activity handles the intent before it shows the chooser.
     */
    private fun abrirConOtraApp() {
        if (!::pdfFile.isInitialized || !pdfFile.exists()) {
            Toast.makeText(this, "Archivo no disponible", Toast.LENGTH_SHORT).show()
            return
        }

        try {
            val uri = FileProvider.getUriForFile(
                this,
                "$packageName.fileprovider",
                pdfFile
            )

            // Detectar MIME con fallback por extensión
            var mimeType: String? = contentResolver.getType(uri)
            if (mimeType == null) {
                mimeType = detectarMimePorExtension(pdfFile.name)
            }

            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, mimeType)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // Without this check, startActivity could throw when no viewer is installed. Here the
            // user gets a toast instead.
            val appsDisponibles = packageManager.queryIntentActivities(intent, 0)
            if (appsDisponibles.isNotEmpty()) {
                startActivity(Intent.createChooser(intent, "Abrir con..."))
            } else {
                Toast.makeText(this, "No hay apps instaladas para abrir este archivo", Toast.LENGTH_LONG).show()
            }

        } catch (e: Exception) {
            Log.e("ABRIR_EXTERNO", "Error abriendo con otra app", e)
            Toast.makeText(this, "Error: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    // Fallback por extensión si contentResolver no detecta el MIME
    private fun detectarMimePorExtension(nombreArchivo: String): String {
        val extension = nombreArchivo.substringAfterLast('.', "").lowercase()

        return when (extension) {
            // Documentos
            "pdf" -> "application/pdf"
            "doc" -> "application/msword"
            "docx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
            "xls" -> "application/vnd.ms-excel"
            "xlsx" -> "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
            "ppt" -> "application/vnd.ms-powerpoint"
            "pptx" -> "application/vnd.openxmlformats-officedocument.presentationml.presentation"
            "txt" -> "text/plain"

            // Archivos comprimidos
            "zip" -> "application/zip"

            // Multimedia
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "gif" -> "image/gif"
            "webp" -> "image/webp"
            "mp4" -> "video/mp4"
            "mp3" -> "audio/mpeg"

            // Por defecto
            else -> "*/*"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel() // Cancela la descarga en curso
        try {
            // Detaching the adapters first means neither list holds a renderer while the renderers
            // are closed below.
            recyclerPdf.adapter = null
            recyclerMiniaturas.adapter = null

            if (pdfCargado) {
                pdfRendererMain?.close()
                pdfRendererMini?.close()
                fileDescriptorMain?.close()
                fileDescriptorMini?.close()
            }
            // Each instance downloads its own copy, so it goes with the instance.
            if (::pdfFile.isInitialized) pdfFile.delete()
        } catch (e: Exception) {
            // A failure here is only logged, and any close or delete after the failing call in the
            // try block is skipped.
            Log.e("PDF_CLOSE", "Error cerrando PDF", e)
        }
    }
}

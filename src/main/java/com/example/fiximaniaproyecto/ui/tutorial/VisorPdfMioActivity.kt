/*
 * Shows the PDF at the PDF_URL extra in a vertical RecyclerView, one item per page, using a
 * PdfRenderer over a copy kept in cacheDir, and keeps a "page / total" counter in step with
 * scrolling. From the same screen the owner can delete the PDF or replace it. Both paths change
 * the archivoUrl field of the tutoriales document named by the pdfId extra, then delete the
 * Storage object at the old URL, then close the screen. Renderers, descriptors, the coroutine
 * scope and the cached copy are all released in onDestroy.
 */
package com.example.fiximaniaproyecto.ui.tutorial

import android.content.Intent
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.adapter.PdfPagerAdapter
import com.example.fiximaniaproyecto.ui.components.InternetActivity
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Needs a non-empty PDF_URL extra, or it finishes at once. The pdfId extra is only needed for
 * deleting and replacing.
 */
class VisorPdfMioActivity : InternetActivity() {

    private val db = FirebaseFirestore.getInstance()
    private val storage = FirebaseStorage.getInstance()
    private lateinit var btnCerrarPdf: ImageButton
    private lateinit var btnEliminarPdf: ImageButton
    private lateinit var btnEditarPdf: ImageButton

    private lateinit var pdfAdapter: PdfPagerAdapter
    private lateinit var progressBar: ProgressBar

    private lateinit var recyclerPdf: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Each renderer has its own descriptor on the same cached file. Only the main one feeds the
     * adapter and the page counter.
     */
    private var pdfRendererMain: PdfRenderer? = null
    private var pdfRendererMini: PdfRenderer? = null

    private var fileDescriptorMain: ParcelFileDescriptor? = null
    private var fileDescriptorMini: ParcelFileDescriptor? = null

    private lateinit var txtPagina: TextView

    private val PREFS_NAME = "visor_pdf_prefs"
    private val KEY_MODO_NOCHE = "modo_noche"

    private var pdfId: String = ""

    /**
     * Assigned only after the URL check, so onDestroy must test isInitialized when onCreate
     * finished early.
     */
    lateinit var pdfFile: File
    /**
     * Runs on the main dispatcher with its own Job. onDestroy cancels it, so a download still in
     * progress is stopped with the screen.
     */
    private val scope = CoroutineScope(Dispatchers.Main + Job())

    /**
     * Matched in onActivityResult to recognise the result of the file picker.
     */
    private val PICK_PDF_REQUEST = 1001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visor_pdf_mio)

        // obtener el id del pdf desde el intent
        pdfId = intent.getStringExtra("pdfId") ?: ""

        progressBar = findViewById(R.id.progressBar)
        btnEliminarPdf = findViewById(R.id.btnEliminarPdf)
        btnEditarPdf = findViewById(R.id.btnEditarPdf)
        btnCerrarPdf = findViewById(R.id.btnCerrarPdf)

        progressBar.visibility = View.GONE

        txtPagina = findViewById(R.id.txtPagina)
        recyclerPdf = findViewById(R.id.recyclerPdf)

        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerPdf.layoutManager = layoutManager

        recyclerPdf.setHasFixedSize(true)
        recyclerPdf.setItemViewCacheSize(10)
        // With no item animator, the full refresh after loading redraws pages without change
        // animations.
        recyclerPdf.itemAnimator = null
        recyclerPdf.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerPdf.clipToPadding = false
        recyclerPdf.clipChildren = false

        recyclerPdf.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Gives NO_POSITION while nothing is laid out, and the check below skips that
                // case. Otherwise the index is shown 1-based: position 0 of a 12-page file reads
                // "1 / 12".
                val posicionVisible = layoutManager.findFirstVisibleItemPosition()

                // Until a renderer exists, scrolling leaves the counter unchanged.
                pdfRendererMain?.let { renderer ->
                    if (posicionVisible != RecyclerView.NO_POSITION) {
                        txtPagina.text = "${posicionVisible + 1} / ${renderer.pageCount}"
                    }
                }
            }
        })

        // RECIBIR URL
        val pdfUrl = intent.getStringExtra("PDF_URL")
        Log.d("VisorPdf", "URL recibida: $pdfUrl")

        if (pdfUrl.isNullOrEmpty()) {
            Toast.makeText(this, "PDF no disponible", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // The same URL always maps to the same cache name; a replaced PDF with a new URL gets a
        // different one. hashCode can be negative, giving a name such as "-42.pdf".
        pdfFile = File(cacheDir, "${pdfUrl.hashCode()}.pdf")

        // A file that already exists is opened directly, with no network access. One the renderer
        // rejects, such as a copy cut short when the process died during its download, is deleted
        // and downloaded again.
        if (!pdfFile.exists()) {
            descargarYMostrarPdf(pdfUrl)
        } else {
            try {
                abrirPdfDesdeArchivo()
            } catch (e: IOException) {
                // abrirPdfDesdeArchivo assigns the descriptors before the renderer can throw, so
                // they are closed here before the retry reassigns them.
                fileDescriptorMain?.close()
                fileDescriptorMini?.close()
                pdfFile.delete()
                descargarYMostrarPdf(pdfUrl)
            }
        }

        btnCerrarPdf.setOnClickListener {
            finish()
        }

        btnEliminarPdf.setOnClickListener {
            confirmarEliminarPdf()
        }

        btnEditarPdf.setOnClickListener {
            confirmarActualizarPdf()
        }
    }

    private fun descargarYMostrarPdf(url: String) {
        // Only the copy runs on the IO dispatcher. After withContext returns, the rest is back on
        // the main thread, where the views may be touched. Any failure, from the network or the
        // renderer, ends in the toast.
        scope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // use closes both streams even when copyTo throws partway.
                    URL(url).openStream().use { input ->
                        FileOutputStream(pdfFile).use { output ->
                            input.copyTo(output)
                        }
                    }
                }

                fileDescriptorMain = ParcelFileDescriptor.open(
                    pdfFile,
                    ParcelFileDescriptor.MODE_READ_ONLY
                )

                fileDescriptorMini = ParcelFileDescriptor.open(
                    pdfFile,
                    ParcelFileDescriptor.MODE_READ_ONLY
                )

                pdfRendererMain = PdfRenderer(fileDescriptorMain!!)
                pdfRendererMini = PdfRenderer(fileDescriptorMini!!)

                pdfAdapter = PdfPagerAdapter(pdfRendererMain!!)
                recyclerPdf.adapter = pdfAdapter

                // The refresh is queued on the view's message queue, so it runs after the current
                // main-thread work finishes.
                recyclerPdf.post {
                    pdfAdapter.notifyDataSetChanged()
                }

                // Shows the first page straight away, without waiting for a scroll.
                txtPagina.text = "1 / ${pdfRendererMain!!.pageCount}"

            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(
                    this@VisorPdfMioActivity,
                    "Error descargando PDF",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Hands a local file to another app through a content URI. The authority must match a
     * FileProvider declared as the package name plus ".fileprovider". The flag grants the
     * receiving app read access to that URI. If no app handles the intent, startActivity throws
     * and the toast is shown instead.
     */
    fun abrirPDF(rutaPdf: String) {
        val file = File(rutaPdf)
        if (!file.exists()) {
            Toast.makeText(this, "Archivo PDF no encontrado", Toast.LENGTH_SHORT).show()
            return
        }

        val uri = FileProvider.getUriForFile(
            this,
            "${packageName}.fileprovider",
            file
        )

        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/pdf")
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        }

        try {
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this, "No hay aplicación para abrir PDFs", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Repeats the steps that follow a download, but synchronously on the main thread. A missing
     * file (FileNotFoundException) or a rejected one (IOException) propagates to the catch in
     * onCreate.
     */
    private fun abrirPdfDesdeArchivo() {
        fileDescriptorMain =
            ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY)

        fileDescriptorMini =
            ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY)

        pdfRendererMain = PdfRenderer(fileDescriptorMain!!)
        pdfRendererMini = PdfRenderer(fileDescriptorMini!!)

        pdfAdapter = PdfPagerAdapter(pdfRendererMain!!)
        recyclerPdf.adapter = pdfAdapter

        recyclerPdf.post {
            pdfAdapter.notifyDataSetChanged()
        }

        txtPagina.text = "1 / ${pdfRendererMain!!.pageCount}"
    }

    /**
     * The chosen document comes back to onActivityResult under PICK_PDF_REQUEST.
     */
    private fun seleccionarNuevoPdf() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "application/pdf"
        }

        val chooser = Intent.createChooser(intent, "Seleccionar PDF")
        startActivityForResult(chooser, PICK_PDF_REQUEST)
    }

    private fun confirmarActualizarPdf() {
        AlertDialog.Builder(this)
            .setTitle("Actualizar PDF")
            .setMessage("¿Deseas reemplazar este PDF?")
            .setPositiveButton("Sí") { _, _ ->
                seleccionarNuevoPdf()
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    private fun confirmarEliminarPdf() {

        // Checked before the dialog is shown, so no confirmation is asked for when there is
        // nothing to delete. eliminarPdf checks again because it can be reached after this point.
        if (pdfId.isEmpty()) {
            Toast.makeText(this, "ID inválido", Toast.LENGTH_SHORT).show()
            return
        }

        AlertDialog.Builder(this)
            .setTitle("Eliminar PDF")
            .setMessage("¿Deseas eliminar definitivamente este PDF?")
            .setPositiveButton("Sí") { _, _ ->
                eliminarPdf()
            }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    private fun eliminarPdf() {

        if (pdfId.isEmpty()) {
            Toast.makeText(this, "ID inválido", Toast.LENGTH_SHORT).show()
            return
        }

        progressBar.visibility = View.VISIBLE

        // Only the archivoUrl field is removed, then the file in Storage, as ReelMioActivity does
        // for the video. The cached copy is deleted in onDestroy after finish.
        db.collection("tutoriales")
            .document(pdfId)
            .update("archivoUrl", FieldValue.delete())
            .addOnSuccessListener {

                // Starts only after Firestore accepted the removal, so a failed update leaves both
                // the field and the stored file untouched.
                eliminarPdfDeStorage()

                progressBar.visibility = View.GONE

                Toast.makeText(this, "PDF eliminado", Toast.LENGTH_SHORT).show()
                finish()
            }
            .addOnFailureListener {

                progressBar.visibility = View.GONE

                Toast.makeText(this, "Error al eliminar", Toast.LENGTH_SHORT).show()
            }
    }

    // The extra holds the URL of the file this screen opened. The delete result is not awaited.
    private fun eliminarPdfDeStorage() {
        // Always reads the URL this screen was opened with. In the replace flow that is the old
        // file, never the newly uploaded one. getReferenceFromUrl throws for a URL it cannot
        // parse, which is why the call is wrapped.
        intent.getStringExtra("PDF_URL")?.let { url ->
            try {
                storage.getReferenceFromUrl(url).delete()
            } catch (e: Exception) {
                Log.e("VisorPdf", "Error al eliminar PDF: ${e.message}")
            }
        }
    }

    private fun subirPdfActualizado(uri: Uri) {

        progressBar.visibility = View.VISIBLE

        Toast.makeText(this, "PDF seleccionado: $uri", Toast.LENGTH_SHORT).show()

        // A random name keeps the upload from overwriting the current file, which is deleted only
        // after Firestore points to the new URL (as ReelMioActivity does for its video).
        val storageRef = storage.reference.child("documentos/${UUID.randomUUID()}.pdf")

        val uploadTask = storageRef.putFile(uri)

        uploadTask.addOnSuccessListener {
            // The download URL is requested only once the upload has succeeded. It is the value
            // written to Firestore.
            storageRef.downloadUrl.addOnSuccessListener { nuevaUri ->
                val nuevaUrl = nuevaUri.toString()

                // Only archivoUrl is written; the tutorial's other fields keep their values.
                db.collection("tutoriales").document(pdfId)
                    .update(hashMapOf<String, Any>("archivoUrl" to nuevaUrl))
                    .addOnSuccessListener {

                        eliminarPdfDeStorage()

                        // Like eliminarPdf, the screen closes; the list's snapshot listener
                        // brings the new archivoUrl.
                        progressBar.visibility = View.GONE
                        Toast.makeText(this, "PDF actualizado correctamente", Toast.LENGTH_SHORT).show()
                        finish()
                    }
                    .addOnFailureListener {
                        progressBar.visibility = View.GONE
                        Toast.makeText(this, "Error al actualizar", Toast.LENGTH_SHORT).show()
                    }
            }
        }

        // A failed upload stops here, before Firestore is touched, so the document still points to
        // the old file.
        uploadTask.addOnFailureListener {
            progressBar.visibility = View.GONE
            Toast.makeText(this, "Error al subir PDF", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Renderers are closed before their descriptors. Deleting the cached copy here means the cache
     * check in onCreate only finds a file when this method did not run.
     */
    override fun onDestroy() {
        super.onDestroy()

        scope.cancel()

        pdfRendererMain?.close()
        pdfRendererMini?.close()

        fileDescriptorMain?.close()
        fileDescriptorMini?.close()

        if (::pdfFile.isInitialized && pdfFile.exists()) {
            pdfFile.delete()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled picker, or a result with no data URI, changes nothing.
        if (requestCode == PICK_PDF_REQUEST && resultCode == RESULT_OK) {
            val uri = data?.data
            if (uri != null) {
                subirPdfActualizado(uri)
            }
        }
    }
}

// Stand-in for Firebase Storage: objects are files in a temp folder of this process, served by a small HTTP server
// on an ephemeral port (GET http://<host>:<port>/o/<path>); the host is the System property
// "fiximania.storage.host" (default 127.0.0.1). Tasks complete at once; listeners run on the main thread.
package com.google.firebase.storage

import android.app.Activity
import android.app.ActivityThread
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLConnection
import java.nio.file.Files
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlin.concurrent.thread

class FirebaseStorage private constructor() {
    val reference: StorageReference get() = StorageReference("")

    fun getReferenceFromUrl(url: String): StorageReference {
        val uri = Uri.parse(url)
        val path = uri.path
        require(uri.host == Servidor.host && uri.port == Servidor.puerto && path != null && path.startsWith("/o/")) {
            "The storage Uri could not be parsed."
        }
        return StorageReference(path.removePrefix("/o/"))
    }

    companion object {
        private val instancia by lazy { FirebaseStorage() }

        @JvmStatic
        fun getInstance(): FirebaseStorage = instancia
    }
}

class StorageReference internal constructor(private val path: String) {
    private val archivo get() = File(Servidor.carpeta, path)

    fun child(pathString: String) =
        StorageReference("$path/$pathString".split('/').filter { it.isNotEmpty() }.joinToString("/"))

    // Reads through the app's ContentResolver, so content:// and file:// Uris both work.
    fun putFile(uri: Uri): UploadTask = UploadTask(
        try {
            val destino = archivo.apply { parentFile!!.mkdirs() }
            val bytes = ActivityThread.currentApplication().contentResolver.openInputStream(uri)!!
                .use { entrada -> destino.outputStream().use { entrada.copyTo(it) } }
            Tasks.forResult(UploadTask.TaskSnapshot(bytes, bytes))
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    )

    /**
     * Unlike the real download URL, this one is plain http with no bucket or access token. A
     * missing object fails with a plain FirebaseException instead of the real StorageException.
     */
    val downloadUrl: Task<Uri>
        get() = if (archivo.isFile) Tasks.forResult(Uri.parse("http://${Servidor.host}:${Servidor.puerto}/o/" + Uri.encode(path, "/")))
        else Tasks.forException(noExiste())

    /**
     * A failed File.delete gives the same FirebaseException, whatever the cause. The real delete
     * fails with a StorageException carrying an object-not-found code.
     */
    fun delete(): Task<Void> = if (archivo.delete()) Tasks.forResult(null) else Tasks.forException(noExiste())

    private fun noExiste() = FirebaseException("Object does not exist at location: $path")
}

class UploadTask internal constructor(private val t: Task<TaskSnapshot>) : Task<UploadTask.TaskSnapshot>() {
    class TaskSnapshot internal constructor(val bytesTransferred: Long, val totalByteCount: Long)

    // The upload is already over: a listener gets the last progress report.
    fun addOnProgressListener(listener: (TaskSnapshot) -> Unit) = apply {
        if (t.isSuccessful) Handler(Looper.getMainLooper()).post { listener(t.result) }
    }

    override fun isComplete() = t.isComplete
    override fun isSuccessful() = t.isSuccessful
    override fun isCanceled() = t.isCanceled
    override fun getResult(): TaskSnapshot = t.result
    override fun <X : Throwable> getResult(type: Class<X>): TaskSnapshot = t.getResult(type)
    override fun getException() = t.exception
    override fun addOnSuccessListener(l: OnSuccessListener<in TaskSnapshot>) = apply { t.addOnSuccessListener(l) }
    override fun addOnSuccessListener(a: Activity, l: OnSuccessListener<in TaskSnapshot>) = apply { t.addOnSuccessListener(a, l) }
    override fun addOnSuccessListener(e: Executor, l: OnSuccessListener<in TaskSnapshot>) = apply { t.addOnSuccessListener(e, l) }
    override fun addOnFailureListener(l: OnFailureListener) = apply { t.addOnFailureListener(l) }
    override fun addOnFailureListener(a: Activity, l: OnFailureListener) = apply { t.addOnFailureListener(a, l) }
    override fun addOnFailureListener(e: Executor, l: OnFailureListener) = apply { t.addOnFailureListener(e, l) }
    override fun addOnCompleteListener(l: OnCompleteListener<TaskSnapshot>) = apply { t.addOnCompleteListener(l) }
    override fun addOnCompleteListener(e: Executor, l: OnCompleteListener<TaskSnapshot>) = apply { t.addOnCompleteListener(e, l) }
    override fun <R> continueWith(c: Continuation<TaskSnapshot, R>): Task<R> = t.continueWith(c)
    override fun <R> continueWithTask(c: Continuation<TaskSnapshot, Task<R>>): Task<R> = t.continueWithTask(c)
}

private object Servidor {
    val host: String = System.getProperty("fiximania.storage.host", "127.0.0.1")
    val carpeta: File by lazy { Files.createTempDirectory("fiximania-storage").toFile() }

    val puerto: Int by lazy {
        val server = HttpServer.create(InetSocketAddress(host, 0), 0)
        server.createContext("/o/") { ex -> try { servir(ex) } finally { ex.close() } }
        server.executor = Executors.newCachedThreadPool { r -> Thread(r).apply { isDaemon = true } }
        // Started from a daemon thread, so its dispatcher thread is a daemon too and doesn't hold the JVM open.
        thread(isDaemon = true) { server.start() }.join()
        server.address.port
    }

    private fun servir(ex: HttpExchange) {
        val archivo = File(carpeta, ex.requestURI.path.removePrefix("/o/"))
        when {
            ex.requestMethod != "GET" -> ex.sendResponseHeaders(405, -1)
            !archivo.isFile -> ex.sendResponseHeaders(404, -1)
            else -> {
                ex.responseHeaders.add("Content-Type", URLConnection.guessContentTypeFromName(archivo.name) ?: "application/octet-stream")
                ex.sendResponseHeaders(200, archivo.length().takeIf { it > 0 } ?: -1)
                ex.responseBody.use { salida -> archivo.inputStream().use { it.copyTo(salida) } }
            }
        }
    }
}

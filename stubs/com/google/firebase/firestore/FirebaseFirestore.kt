// Stand-in for Cloud Firestore (com.google.firebase.firestore): an in-process document database kept in memory for the process.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.TreeMap
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseFirestore private constructor() {
    fun collection(collectionPath: String) = CollectionReference(collectionPath)

    fun collectionGroup(collectionId: String) = Query(collectionId, true)

    fun batch() = WriteBatch()

    /**
     * The function runs at once on the calling thread, and a throw fails the task, while Firestore
     * runs it on a background thread and may retry it.
     */
    fun <T> runTransaction(function: Transaction.Function<T>): Task<T> = tarea {
        val t = Transaction()
        val resultado = function.apply(t)
        Almacen.confirmar(t.escrituras, diferido = true)
        resultado
    }

    companion object {
        private val instancia = FirebaseFirestore()

        @JvmStatic
        fun getInstance() = instancia
    }
}

internal typealias Datos = Map<String, Any?>
internal typealias Fila = Pair<String, Datos>

internal fun <T> tarea(trabajo: () -> T?): Task<T> {
    val fuente = TaskCompletionSource<T>()
    try {
        fuente.setResult(trabajo())
    } catch (e: Exception) {
        fuente.setException(e)
    }
    return fuente.task
}

internal fun enPrincipal(accion: () -> Unit) {
    Handler(Looper.getMainLooper()).post(accion)
}

internal object Almacen {
    /**
     * Documents live only in memory for this process, while Firestore keeps them on its server
     * and, by default, in a local cache.
     */
    private val documentos = TreeMap<String, Datos>()
    private val escuchas = CopyOnWriteArrayList<Escucha>()
    private val aleatorio = java.security.SecureRandom()
    private const val LETRAS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

    fun nuevoId() = String(CharArray(20) { LETRAS[aleatorio.nextInt(LETRAS.length)] })

    @Suppress("UNCHECKED_CAST")
    fun leer(ruta: String): Datos? = synchronized(this) { documentos[ruta]?.let { normalizar(it) as Datos } }

    @Suppress("UNCHECKED_CAST")
    fun filas(coincide: (String) -> Boolean): List<Fila> = synchronized(this) {
        documentos.filterKeys(coincide).map { (r, d) -> r to normalizar(d) as Datos }
    }

    fun escuchar(e: Escucha): ListenerRegistration = synchronized(this) {
        escuchas.add(e)
        e.revisar()
        return ListenerRegistration { e.activa = false; escuchas.remove(e) }
    }

    // A transaction is not applied locally: listeners hear of it from the server, after its task's callbacks (diferido).
    @Suppress("UNCHECKED_CAST")
    fun confirmar(escrituras: List<Escritura>, diferido: Boolean = false) = synchronized(this) {
        val nuevos = HashMap<String, MutableMap<String, Any?>?>()
        for (e in escrituras) {
            val base = if (nuevos.containsKey(e.ruta)) nuevos[e.ruta]
                       else documentos[e.ruta]?.let { normalizar(it) as MutableMap<String, Any?> }
            nuevos[e.ruta] = e.aplicar(base)
        }
        for ((ruta, d) in nuevos) if (d == null) documentos.remove(ruta) else documentos[ruta] = d
        if (diferido) enPrincipal { escuchas.forEach { it.revisar() } } else escuchas.forEach { it.revisar() }
    }
}

internal class Escucha(private val leer: () -> List<Fila>, private val entregar: (List<Fila>?, List<Fila>) -> Unit) {
    @Volatile var activa = true
    private var ultimo: List<Fila>? = null

    fun revisar() {
        val actual = leer()
        if (actual == ultimo) return
        val anterior = ultimo
        ultimo = actual
        enPrincipal { if (activa) entregar(anterior, actual) }
    }
}

class DocumentReference internal constructor(val path: String) {
    val id: String get() = path.substringAfterLast('/')

    fun collection(collectionPath: String) = CollectionReference("$path/$collectionPath")

    fun get(): Task<DocumentSnapshot> = tarea { DocumentSnapshot(this, Almacen.leer(path)) }

    fun set(data: Any): Task<Void> = confirmar(Escritura.poner(this, data, false))

    fun set(data: Any, options: SetOptions): Task<Void> = confirmar(Escritura.poner(this, data, true))

    fun update(data: Map<String, Any?>): Task<Void> = confirmar(Escritura(path, Escritura.ACTUALIZAR, data))

    fun update(field: String, value: Any?, vararg moreFieldsAndValues: Any?): Task<Void> =
        confirmar(Escritura.actualizar(this, field, value, moreFieldsAndValues))

    fun delete(): Task<Void> = confirmar(Escritura(path, Escritura.BORRAR, emptyMap()))

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        Almacen.escuchar(Escucha({ listOfNotNull(Almacen.leer(path)?.let { path to it }) }) { _, actual ->
            listener.onEvent(DocumentSnapshot(this, actual.firstOrNull()?.second), null)
        })

    private fun confirmar(e: Escritura): Task<Void> = tarea { Almacen.confirmar(listOf(e)); null }
}

class CollectionReference internal constructor(path: String) : Query(path, false) {
    val id: String get() = ruta.substringAfterLast('/')

    fun document() = DocumentReference("$ruta/${Almacen.nuevoId()}")

    fun document(documentPath: String) = DocumentReference("$ruta/$documentPath")

    fun add(data: Any): Task<DocumentReference> = tarea {
        val ref = document()
        Almacen.confirmar(listOf(Escritura.poner(ref, data, false)))
        ref
    }
}

open class Query internal constructor(
    internal val ruta: String,
    private val grupo: Boolean,
    private val filtros: List<(String, Datos) -> Boolean> = emptyList(),
    private val orden: List<Pair<String, Direction>> = emptyList(),
    private val limite: Long = -1
) {
    enum class Direction { ASCENDING, DESCENDING }

    private fun filtro(campo: String, prueba: (Any?) -> Boolean) =
        Query(ruta, grupo, filtros + { r, d -> valorDe(r, d, campo).let { it !== Falta && prueba(it) } }, orden, limite)

    fun whereEqualTo(field: String, value: Any?) = filtro(field) { iguales(it, value) }

    // As in Firestore, an 'in' filter takes at most 30 values; more throw when the query is built.
    fun whereIn(field: String, values: List<Any?>) = filtro(field) { v -> values.any { iguales(v, it) } }
        .also { require(values.size <= 30) { "Invalid Query. 'in' filters support a maximum of 30 elements in the value array." } }

    fun whereIn(fieldPath: FieldPath, values: List<Any?>) = whereIn(fieldPath.campo, values)

    /**
     * Takes any number of values, none included, while Firestore rejects an empty list, and more
     * than 30, for both this and 'in' filters.
     */
    fun whereArrayContainsAny(field: String, values: List<Any?>) =
        filtro(field) { v -> v is List<*> && v.any { x -> values.any { iguales(x, it) } } }

    fun orderBy(field: String, direction: Direction = Direction.ASCENDING) =
        Query(ruta, grupo, filtros, orden + (field to direction), limite)

    /**
     * Any count is accepted: zero gives no rows and a negative one gives all rows, while Firestore
     * rejects a limit that is not positive.
     */
    fun limit(limit: Long) = Query(ruta, grupo, filtros, orden, limit)

    fun get(): Task<QuerySnapshot> = tarea { QuerySnapshot(emptyList(), resultado()) }

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        Almacen.escuchar(Escucha(::resultado) { anterior, actual ->
            listener.onEvent(QuerySnapshot(anterior.orEmpty(), actual), null)
        })

    private fun resultado(): List<Fila> {
        val filas = Almacen.filas { r ->
            val padre = r.substringBeforeLast('/', "")
            if (grupo) padre.substringAfterLast('/') == ruta else padre == ruta
        }.filter { (r, d) -> filtros.all { it(r, d) } && orden.all { valorDe(r, d, it.first) !== Falta } }
        // Ties fall back to ascending path even after a DESCENDING order, while Firestore breaks
        // ties by document name in the last orderBy's direction.
        val ordenadas = filas.sortedWith { a, b ->
            orden.firstNotNullOfOrNull { (campo, dir) ->
                comparar(valorDe(a.first, a.second, campo), valorDe(b.first, b.second, campo))
                    .let { if (dir == Direction.DESCENDING) -it else it }.takeIf { it != 0 }
            } ?: a.first.compareTo(b.first)
        }
        return if (limite >= 0) ordenadas.take(limite.toInt()) else ordenadas
    }
}

class FieldPath private constructor(internal val campo: String) {
    companion object {
        internal const val ID = "__name__"

        @JvmStatic
        fun documentId() = FieldPath(ID)
    }
}

internal object Falta

internal fun valorDe(ruta: String, datos: Datos?, campo: String): Any? {
    if (campo == FieldPath.ID) return ruta.substringAfterLast('/')
    var v: Any? = datos
    for (parte in campo.split('.')) {
        val m = v as? Map<*, *> ?: return Falta
        if (!m.containsKey(parte)) return Falta
        v = m[parte]
    }
    return v
}

private fun rango(v: Any?) = when (v) {
    null -> 0
    is Boolean -> 1
    is Number -> 2
    is com.google.firebase.Timestamp -> 3
    is String -> 4
    is List<*> -> 6
    is Map<*, *> -> 7
    else -> 5
}

/**
 * Lists and maps compare as equal to their own kind, as do two values of rank 5, while Firestore
 * orders arrays element by element and maps by key and value.
 */
internal fun comparar(a: Any?, b: Any?): Int {
    if (rango(a) != rango(b)) return rango(a).compareTo(rango(b))
    return when (a) {
        is Boolean -> a.compareTo(b as Boolean)
        is Long -> if (b is Long) a.compareTo(b) else a.toDouble().compareTo((b as Number).toDouble())
        is Number -> a.toDouble().compareTo((b as Number).toDouble())
        is com.google.firebase.Timestamp -> a.compareTo(b as com.google.firebase.Timestamp)
        is String -> a.compareTo(b as String)
        else -> 0
    }
}

internal fun iguales(a: Any?, b: Any?) = if (a is Number && b is Number) comparar(a, b) == 0 else normalizar(a) == normalizar(b)

/** Deep copy with numbers as Firestore keeps them: whole numbers as Long, Float as Double. */
internal fun normalizar(v: Any?): Any? = when (v) {
    is Int, is Short, is Byte -> (v as Number).toLong()
    is Float -> v.toDouble()
    is Map<*, *> -> LinkedHashMap<String, Any?>().apply { v.forEach { (k, x) -> put(k.toString(), normalizar(x)) } }
    is Collection<*> -> v.mapTo(ArrayList()) { normalizar(it) }
    is Array<*> -> v.mapTo(ArrayList()) { normalizar(it) }
    else -> v
}

// Stand-in for Cloud Firestore (com.google.firebase.firestore): snapshots, listeners and reading documents into objects.
package com.google.firebase.firestore

import com.google.firebase.Timestamp
import java.lang.reflect.Modifier
import java.util.Date

/**
 * The error is always null in this store, while Firestore can pass one, such as PERMISSION_DENIED.
 */
fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

/**
 * Carries no code, while Firestore's exception also gives a Code such as NOT_FOUND through
 * getCode().
 */
class FirebaseFirestoreException(message: String) : com.google.firebase.FirebaseException(message)

@Suppress("UNCHECKED_CAST")
open class DocumentSnapshot internal constructor(val reference: DocumentReference, datos: Datos?) {
    private val datos = normalizar(datos) as Map<String, Any>?

    val id: String get() = reference.id

    open val data: Map<String, Any>? get() = datos

    fun exists() = datos != null

    fun contains(field: String) = valorDe(reference.path, datos, field) !== Falta

    fun get(field: String): Any? = valorDe(reference.path, datos, field).takeIf { it !== Falta }

    fun getString(field: String) = get(field) as String?

    fun getLong(field: String) = (get(field) as Number?)?.toLong()

    fun getDouble(field: String) = (get(field) as Number?)?.toDouble()

    fun getBoolean(field: String) = get(field) as Boolean?

    fun getTimestamp(field: String) = get(field) as Timestamp?

    fun <T> toObject(valueType: Class<T>): T? {
        val d = datos ?: return null
        // Fills non-static fields by name, private ones too, without setters or annotations such
        // as @DocumentId, while Firestore maps public setters and fields.
        val objeto = valueType.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        var c: Class<*>? = valueType
        while (c != null && c != Any::class.java) {
            for (f in c.declaredFields) {
                if (Modifier.isStatic(f.modifiers) || !d.containsKey(f.name)) continue
                val v = convertir(d[f.name], f.type)
                if (v == null && f.type.isPrimitive) continue
                f.isAccessible = true
                f.set(objeto, v)
            }
            c = c.superclass
        }
        return objeto
    }

    private fun convertir(v: Any?, t: Class<*>): Any? = when {
        v == null -> null
        t == Int::class.javaPrimitiveType || t == Int::class.javaObjectType -> (v as Number).toInt()
        t == Long::class.javaPrimitiveType || t == Long::class.javaObjectType -> (v as Number).toLong()
        t == Double::class.javaPrimitiveType || t == Double::class.javaObjectType -> (v as Number).toDouble()
        t == Float::class.javaPrimitiveType || t == Float::class.javaObjectType -> (v as Number).toFloat()
        t == Date::class.java -> (v as Timestamp).toDate()
        t.isPrimitive -> v
        else -> t.cast(v)
    }
}

class QueryDocumentSnapshot internal constructor(reference: DocumentReference, datos: Datos) : DocumentSnapshot(reference, datos) {
    override val data: Map<String, Any> get() = super.data!!
}

class QuerySnapshot internal constructor(anterior: List<Fila>, actual: List<Fila>) : Iterable<QueryDocumentSnapshot> {
    private val docs = actual.map { (r, d) -> QueryDocumentSnapshot(DocumentReference(r), d) }

    val documents: List<DocumentSnapshot> get() = docs

    val isEmpty: Boolean get() = docs.isEmpty()

    val documentChanges: List<DocumentChange> = run {
        val antes = anterior.toMap()
        val ahora = actual.toMap()
        anterior.filter { it.first !in ahora }.map { (r, d) -> DocumentChange(DocumentChange.Type.REMOVED, QueryDocumentSnapshot(DocumentReference(r), d)) } +
            docs.mapNotNull { s ->
                val previo = antes[s.reference.path]
                when {
                    !antes.containsKey(s.reference.path) -> DocumentChange(DocumentChange.Type.ADDED, s)
                    previo != ahora[s.reference.path] -> DocumentChange(DocumentChange.Type.MODIFIED, s)
                    else -> null
                }
            }
    }

    fun size() = docs.size

    override fun iterator() = docs.iterator()
}

class DocumentChange internal constructor(val type: Type, val document: QueryDocumentSnapshot) {
    enum class Type { ADDED, MODIFIED, REMOVED }
}

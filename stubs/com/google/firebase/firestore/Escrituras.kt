// Stand-in for Cloud Firestore (com.google.firebase.firestore): writes, field values, transactions and batches.
package com.google.firebase.firestore

import com.google.firebase.Timestamp
import java.lang.reflect.Modifier

class SetOptions private constructor() {
    companion object {
        @JvmStatic
        fun merge() = SetOptions()
    }
}

abstract class FieldValue private constructor() {
    internal abstract fun aplicar(m: MutableMap<String, Any?>, campo: String)

    companion object {
        @JvmStatic
        fun delete(): FieldValue = object : FieldValue() {
            override fun aplicar(m: MutableMap<String, Any?>, campo: String) { m.remove(campo) }
        }

        @JvmStatic
        fun serverTimestamp(): FieldValue = object : FieldValue() {
            // Uses this device's clock when the write is applied, while Firestore stores the
            // server's time and local snapshots show null until then by default.
            override fun aplicar(m: MutableMap<String, Any?>, campo: String) { m[campo] = Timestamp.now() }
        }

        @JvmStatic
        fun increment(l: Long): FieldValue = object : FieldValue() {
            override fun aplicar(m: MutableMap<String, Any?>, campo: String) {
                m[campo] = when (val a = m[campo]) { is Long -> a + l; is Double -> a + l; else -> l }
            }
        }
    }
}

@Suppress("UNCHECKED_CAST")
internal class Escritura(val ruta: String, private val tipo: Int, private val datos: Map<String, Any?>) {
    fun aplicar(base: MutableMap<String, Any?>?): MutableMap<String, Any?>? = when (tipo) {
        BORRAR -> null
        PONER -> LinkedHashMap<String, Any?>().also { fusionar(it, datos, false) }
        FUSIONAR -> (base ?: LinkedHashMap()).also { fusionar(it, datos, true) }
        else -> {
            val doc = base ?: throw FirebaseFirestoreException("NOT_FOUND: No document to update: $ruta")
            for ((campo, v) in datos) {
                val partes = campo.split('.')
                var m = doc
                for (p in partes.dropLast(1)) {
                    m = m[p] as? MutableMap<String, Any?> ?: LinkedHashMap<String, Any?>().also { m[p] = it }
                }
                poner(m, partes.last(), v)
            }
            doc
        }
    }

    private fun fusionar(dest: MutableMap<String, Any?>, src: Map<String, Any?>, merge: Boolean) {
        for ((k, v) in src) {
            val actual = dest[k]
            if (merge && v is Map<*, *> && v.isNotEmpty() && actual is Map<*, *>)
                fusionar(actual as MutableMap<String, Any?>, v as Map<String, Any?>, true)
            else poner(dest, k, v)
        }
    }

    private fun poner(m: MutableMap<String, Any?>, campo: String, v: Any?) {
        if (v is FieldValue) v.aplicar(m, campo) else m[campo] = normalizar(v)
    }

    companion object {
        const val PONER = 0
        const val FUSIONAR = 1
        const val ACTUALIZAR = 2
        const val BORRAR = 3

        fun poner(ref: DocumentReference, data: Any, merge: Boolean) =
            Escritura(ref.path, if (merge) FUSIONAR else PONER, aMapa(data))

        fun actualizar(ref: DocumentReference, campo: String, valor: Any?, mas: Array<out Any?>) =
            Escritura(ref.path, ACTUALIZAR, linkedMapOf(campo to valor).apply {
                // An odd count of extra arguments throws IndexOutOfBoundsException here, while
                // Firestore throws IllegalArgumentException.
                for (i in mas.indices step 2) put(mas[i].toString(), mas[i + 1])
            })

        private fun aMapa(data: Any): Map<String, Any?> {
            if (data is Map<*, *>) return data as Map<String, Any?>
            val m = LinkedHashMap<String, Any?>()
            var c: Class<*>? = data.javaClass
            while (c != null && c != Any::class.java) {
                for (f in c.declaredFields) {
                    // Reads every non-static, non-transient field, private ones too, and ignores
                    // annotations such as @Exclude, while Firestore maps public getters and
                    // fields.
                    if (Modifier.isStatic(f.modifiers) || Modifier.isTransient(f.modifiers) || f.isSynthetic) continue
                    f.isAccessible = true
                    m.putIfAbsent(f.name, f.get(data))
                }
                c = c.superclass
            }
            return m
        }
    }
}

class Transaction internal constructor() {
    internal val escrituras = mutableListOf<Escritura>()

    fun interface Function<T> {
        fun apply(transaction: Transaction): T
    }

    /**
     * Reads may follow writes and the function runs once, while Firestore requires all reads first
     * and retries on contention.
     */
    fun get(documentRef: DocumentReference) = DocumentSnapshot(documentRef, Almacen.leer(documentRef.path))

    fun set(documentRef: DocumentReference, data: Any) = agregar(Escritura.poner(documentRef, data, false))

    fun set(documentRef: DocumentReference, data: Any, options: SetOptions) = agregar(Escritura.poner(documentRef, data, true))

    fun update(documentRef: DocumentReference, data: Map<String, Any?>) =
        agregar(Escritura(documentRef.path, Escritura.ACTUALIZAR, data))

    fun update(documentRef: DocumentReference, field: String, value: Any?, vararg moreFieldsAndValues: Any?) =
        agregar(Escritura.actualizar(documentRef, field, value, moreFieldsAndValues))

    fun delete(documentRef: DocumentReference) = agregar(Escritura(documentRef.path, Escritura.BORRAR, emptyMap()))

    private fun agregar(e: Escritura): Transaction = apply { escrituras.add(e) }
}

class WriteBatch internal constructor() {
    private val escrituras = mutableListOf<Escritura>()

    fun update(documentRef: DocumentReference, field: String, value: Any?, vararg moreFieldsAndValues: Any?): WriteBatch =
        apply { escrituras.add(Escritura.actualizar(documentRef, field, value, moreFieldsAndValues)) }

    fun commit(): com.google.android.gms.tasks.Task<Void> = tarea { Almacen.confirmar(escrituras.toList()); null }
}

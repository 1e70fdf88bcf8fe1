package com.example.fiximaniaproyecto.utils

import com.example.fiximaniaproyecto.model.Busqueda
import com.google.firebase.firestore.FirebaseFirestore

object FirestoreBusquedaHelper {

    private val db = FirebaseFirestore.getInstance()

    fun buscar(
        query: String,
        callback: (List<Busqueda>) -> Unit
    ) {

        // The AND check below requires every token of every word.
        val tokens = TokenHelper.generarTokens(query)

        if (tokens.isEmpty()) {
            callback(emptyList())
            return
        }

        // Firestore matches documents holding the longest token, the most selective one; the 20
        // results are then kept only if they hold every token.
        db.collection("tutoriales")
            .whereArrayContainsAny("tokens", listOf(tokens.maxBy { it.length }))
            .limit(20)
            .get()
            .addOnSuccessListener { snapshot ->

                val resultados = snapshot.documents.mapNotNull { doc ->
                    val titulo = doc.getString("titulo") ?: return@mapNotNull null

                    // Conversión de los tokens del documento a cadenas
                    val rawTokens = doc.get("tokens") as? List<*>
                    // A missing or non-list field becomes empty, and the document is dropped
                    // because the token list is never empty here.
                    val tokensDoc = rawTokens
                        ?.filterIsInstance<String>()
                        ?: emptyList()

                    // Filtro AND: todos los tokens deben estar en el documento
                    val coincide = tokens.all { token ->
                        token in tokensDoc
                    }

                    if (!coincide) return@mapNotNull null

                    // Prefers the video thumbnail, then the PDF thumbnail, then the plain image,
                    // which is a different order from obtenerImagenTutorial.
                    val imagen = doc.getString("videominiaturaUrl")
                        ?: doc.getString("pdfminiaturaUrl")
                        ?: doc.getString("imagenUrl")

                    Busqueda(
                        texto = titulo,
                        esHistorial = false,
                        urlImagen = imagen
                    )
                }

                callback(resultados)
            }
            .addOnFailureListener {
                // A failed query reports an empty list, the same as no matches.
                callback(emptyList())
            }
    }
}

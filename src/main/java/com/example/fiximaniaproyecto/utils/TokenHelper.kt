/*
 * Splits text into lowercase, accent-free search tokens: each word plus its prefixes of two
 * letters or more.
 */
package com.example.fiximaniaproyecto.utils

import java.text.Normalizer

object TokenHelper {

    fun generarTokens(texto: String): List<String> {
        val palabras = normalizar(texto.lowercase())
            .split("\\s+".toRegex())
            .map { it.trim() }
            .filter { it.isNotEmpty() }

        // The set drops duplicates and keeps insertion order.
        val tokens = mutableSetOf<String>()

        // "grifo" adds "grifo", "gr", "gri" and "grif", while a one-letter word adds only itself.
        for (palabra in palabras) {
            // palabra completa
            tokens.add(palabra)

            // prefijos incrementales
            for (i in 2 until palabra.length) {
                tokens.add(palabra.substring(0, i))
            }
        }

        return tokens.toList()
    }

    private fun normalizar(texto: String): String {
        // NFD splits "á" into "a" plus a combining accent, which the regex then removes.
        return Normalizer.normalize(texto, Normalizer.Form.NFD)
            .replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
    }
}

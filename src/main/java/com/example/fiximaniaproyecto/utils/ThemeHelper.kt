/*
 * Stores the chosen theme ("light", "dark" or "system") in SharedPreferences and maps it onto
 * AppCompat's default night mode. guardarTema saves the choice and applies it at once. aplicarTema
 * only reapplies whatever choice is stored.
 */
package com.example.fiximaniaproyecto.utils

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate

object ThemeHelper {

    private const val PREFS = "tema_fiximania"
    private const val KEY = "tema"

    const val TEMA_CLARO = "light"
    const val TEMA_OSCURO = "dark"
    const val TEMA_SISTEMA = "system"

    fun guardarTema(context: Context, tema: String) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.edit().putString(KEY, tema).apply()
        aplicarTemaModo(tema)
    }

    fun obtenerTema(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // An unset key falls back to following the system setting.
        return prefs.getString(KEY, TEMA_SISTEMA) ?: TEMA_SISTEMA
    }

    fun aplicarTema(context: Context) {
        aplicarTemaModo(obtenerTema(context))
    }

    private fun aplicarTemaModo(tema: String) {
        // Any unknown string also maps to MODE_NIGHT_FOLLOW_SYSTEM, and setDefaultNightMode
        // applies app-wide.
        when (tema) {
            TEMA_CLARO ->
                AppCompatDelegate.setDefaultNightMode(
                    AppCompatDelegate.MODE_NIGHT_NO
                )

            TEMA_OSCURO ->
                AppCompatDelegate.setDefaultNightMode(
                    AppCompatDelegate.MODE_NIGHT_YES
                )

            else -> // SISTEMA
                AppCompatDelegate.setDefaultNightMode(
                    AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                )
        }
    }
}

/*
 * Plays the view's long-press haptic feedback as a light tap.
 */
package com.example.fiximaniaproyecto.utils

import android.view.View

object HapticUtils {
    fun lightTap(view: View) {
        view.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS)
    }
}

package com.example.fiximaniaproyecto.utils

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

/**
 * Utilidades centralizadas para animaciones UI
 */
object AnimationUtils {

    // Duraciones estándar
    private const val DURATION_SHORT = 200L
    private const val DURATION_MEDIUM = 500L

    /**
     * Animación de pulso simple para botones
     * @param view Vista a la que aplicar la animación
     * @param onEnd Callback al terminar (opcional)
     */
    fun pulseAnimation(view: View, onEnd: (() -> Unit)? = null) {
        // Shrinks to 0.8 over 100 ms, then returns to 1.0 over 100 ms. onEnd runs only after the
        // second half. End actions do not run if another animate() call cancels the animation.
        view.animate()
            .scaleX(0.8f)
            .scaleY(0.8f)
            .setDuration(100)
            .withEndAction {
                view.animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(100)
                    .withEndAction {
                        onEnd?.invoke()
                    }
            }
    }

    /**
     * Animación de fade in con escala (bounce)
     * @param view Vista a animar
     * @param duration Duración de la animación (default: DURATION_SHORT)
     */
    fun fadeInScale(view: View, duration: Long = DURATION_SHORT) {
        // The start state is set first, so the view always animates from transparent at 0.3 scale.
        // It finishes at 1.3 scale and stays there.
        view.apply {
            visibility = View.VISIBLE
            alpha = 0f
            scaleX = 0.3f
            scaleY = 0.3f

            animate()
                .alpha(1f)
                .scaleX(1.3f)
                .scaleY(1.3f)
                .setDuration(duration)
                .setInterpolator(DecelerateInterpolator())
        }
    }

    /**
     * Animación de fade out con escala
     * Complementa fadeInScale para cerrar el efecto
     * @param view Vista a animar
     * @param duration Duración de la animación
     * @param startDelay Retraso antes de iniciar (default: 300ms)
     */
    fun fadeOutScale(view: View, duration: Long = DURATION_SHORT, startDelay: Long = 300) {
        // GONE is set only when the animation finishes, so the view keeps its layout space until
        // then.
        view.animate()
            .alpha(0f)
            .scaleX(0.3f)
            .scaleY(0.3f)
            .setDuration(duration)
            .setStartDelay(startDelay)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction {
                view.visibility = View.GONE
            }
    }

    /**
     * Animación de fade in simple (solo cambio de alpha)
     * @param view Vista a animar
     * @param duration Duración de la animación
     * @param endAction Callback al terminar
     */
    fun fadeIn(view: View, duration: Long = DURATION_SHORT, endAction: (() -> Unit)? = null) {
        // alpha is reset to 0 first, so an already visible view also restarts from transparent.
        view.visibility = View.VISIBLE
        view.alpha = 0f

        view.animate()
            .alpha(1f)
            .setDuration(duration)
            .setStartDelay(0)
            .withEndAction {
                endAction?.invoke()
            }
    }

    /**
     * Animación de fade out simple (solo cambio de alpha)
     * @param view Vista a animar
     * @param duration Duración de la animación
     * @param startDelay Retraso antes de iniciar
     */
    fun fadeOut(view: View, duration: Long = DURATION_SHORT, startDelay: Long = 1500) {
        // With the defaults the view waits 1500 ms, fades for 200 ms, then becomes GONE.
        view.animate()
            .alpha(0f)
            .setDuration(duration)
            .setStartDelay(startDelay)
            .withEndAction {
                view.visibility = View.GONE
            }
    }

    /**
     * Combo de animación: Mostrar texto temporal con efecto
     * @param view Vista de texto a animar
     * @param text Texto a mostrar
     * @param onShown Callback cuando el texto es visible
     */
    fun showTemporary(
        view: View,
        text: String,
        onShown: (() -> Unit)? = null
    ) {
        (view as? TextView)?.text = text

        // Timeline: 200 ms in, 500 ms hold, 200 ms out, about 900 ms in total. The animation also
        // runs for views that are not a TextView, where the text is not applied. onShown runs at
        // full visibility, before the hide starts.
        view.apply {
            visibility = View.VISIBLE
            alpha = 0f
            scaleX = 0.7f
            scaleY = 0.7f

            animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(DURATION_SHORT)
                .setStartDelay(0)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    onShown?.invoke()

                    // Auto-ocultar después de delay
                    animate()
                        .alpha(0f)
                        .scaleX(0.7f)
                        .scaleY(0.7f)
                        .setDuration(DURATION_SHORT)
                        .setStartDelay(DURATION_MEDIUM)
                        .setInterpolator(AccelerateInterpolator())
                        .withEndAction {
                            visibility = View.GONE
                        }
                }
        }
    }
}

/*
 * Describes one onboarding page by its video resource id.
 */
package com.example.fiximaniaproyecto.data

data class OnboardingPage(
    val videoResId: Int)

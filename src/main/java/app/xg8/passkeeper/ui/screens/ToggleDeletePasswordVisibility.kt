package app.xg8.passkeeper.ui.screens

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

class ToggleDeletePasswordVisibility(private val showDeletePasswordText: MutableState<Boolean>) : Lambda<Unit>(0), Function0<Unit> {
    /**
     * Flips the flag: false becomes true, and true becomes false.
     */
    override fun invoke() { showDeletePasswordText.value = showDeletePasswordText.value == false}
}

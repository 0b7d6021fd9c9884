/*
 * Composable icon button that flips the shared show-password flag; remember keeps one toggle
 * instance across recompositions, and the icon reads the same flag.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class DeletePasswordVisibilityButton(private val showDeletePasswordText: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        IconButton(onClick = remember { ToggleDeletePasswordVisibility(showDeletePasswordText) }, content = { DeletePasswordVisibilityIcon(showDeletePasswordText)() })
    }
}

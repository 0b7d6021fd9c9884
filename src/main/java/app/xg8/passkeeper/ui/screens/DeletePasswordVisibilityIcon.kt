/*
 * Draws the 20dp gray eye icon for the delete dialog's password field, chosen from the shared
 * visibility flag.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class DeletePasswordVisibilityIcon(private val showDeletePasswordText: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        // While the text is shown the crossed-out eye appears, offering to hide it; while hidden,
        // the plain eye offers to show it.
        val imageVector = if (showDeletePasswordText.value) { Icons.Default.VisibilityOff} else {
            Icons.Default.Visibility }
        Icon(imageVector, null, modifier = Modifier.size(20.dp), tint = Color.Gray)
    }
}

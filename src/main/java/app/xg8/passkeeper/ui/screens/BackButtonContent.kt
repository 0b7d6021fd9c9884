/*
 * Composable back-arrow icon button that calls the supplied callback when tapped; the icon carries
 * the "Back" content description for accessibility services.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

class BackButtonContent(private val onBackClick: Function0<Unit>) {
    @Composable
    operator fun invoke() {
        IconButton(onClick = onBackClick, content = { Icon(Icons.Default.ArrowBack, contentDescription = "Back") })
    }
}

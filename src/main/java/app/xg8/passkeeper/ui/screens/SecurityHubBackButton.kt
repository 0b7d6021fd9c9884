/*
 * A composable slot lambda that draws an icon button running the given back callback. Its icon
 * content comes from securityHubBackIcon.
 */
package app.xg8.passkeeper.ui.screens

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@SuppressLint("ComposableNaming")
class SecurityHubBackButton(
    private val onBackClick: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(
            onClick = onBackClick,
            modifier = Modifier.sizeIn(minWidth = 48.dp, minHeight = 48.dp),
            content = securityHubBackIcon
        )
    }
}

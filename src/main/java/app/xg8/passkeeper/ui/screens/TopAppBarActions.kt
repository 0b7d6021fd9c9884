/*
 * Fills the top app bar's action slot with a refresh button that asks the view model to rescan.
 * The button is disabled while a scan is in progress. During a scan its icon spins, driven by an
 * infinite transition that exists only while the scanning flag is true.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.unit.dp
import app.xg8.passkeeper.ui.theme.CyberCyan

class TopAppBarActions(
    private val isScanning: State<Boolean>,
    private val viewModel: SecurityHubViewModel
) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(topAppBarScope: RowScope) {
        // sizeIn keeps the touch target at least 48dp square.
        IconButton(
            onClick = { viewModel.rescan() },
            modifier = Modifier.sizeIn(minWidth = 48.dp, minHeight = 48.dp),
            enabled = !isScanning.value
        ) {
            // The refresh icon spins continuously while a scan is running.
            val angle = if (isScanning.value) {
                // The transition is created inside this branch, so it enters composition when
                // scanning starts, leaves when it ends, and restarts from 0 degrees next time.
                val infiniteTransition = rememberInfiniteTransition(label = "spin")
                
                // One turn from 0 to 360 degrees every 800 ms at constant speed, so at 400 ms the
                // icon is at 180 degrees.
                val animated = infiniteTransition.animateFloat(
                    initialValue = 0f,
                    targetValue = 360f,
                    animationSpec = infiniteRepeatable(
                        animation = tween(800, easing = LinearEasing)
                    ),
                    label = "angle"
                )
                animated.value
            } else {
                // When idle, the icon rests upright.
                0f
            }

            Icon(
                imageVector = Icons.Default.Refresh,
                contentDescription = "Scan vault now",
                modifier = Modifier.rotate(angle),
                tint = CyberCyan
            )
        }
    }
}

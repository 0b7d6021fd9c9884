/*
 * Produces a callable composable icon button that inverts a caller-owned Boolean MutableState on
 * each tap and picks its icon from that same state, so the caller keeps the value and composables
 * reading it recompose after a tap.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * VisibilityToggleButton is a composable that displays an icon button to toggle the
 * visibility of sensitive information.
 *
 * @param showMasterPasswordState MutableState<Boolean> for holding the visibility state of a
 * sensitive field.
 */
class VisibilityToggleButton(
    private val showMasterPasswordState: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The 48 dp minimum keeps the touch target at that size even though the icon inside is
        // drawn at 20 dp.
        IconButton(
            onClick = { showMasterPasswordState.value = !showMasterPasswordState.value },
            modifier = Modifier.sizeIn(minWidth = 48.dp, minHeight = 48.dp),
        ) {
            Icon(
                imageVector =
                    if (showMasterPasswordState.value) {
                        // When the state is true the crossed-out eye shows, e.g. true gives
                        // VisibilityOff and a tap then sets false.
                        Icons.Default.VisibilityOff
                    } else {
                        Icons.Default.Visibility
                    },
                contentDescription = "Toggle password visibility",
                modifier = Modifier.size(20.dp),
                tint = Color.Gray,
            )
        }
    }
}

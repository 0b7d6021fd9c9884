/*
 * Draws the icon and label of the button that opens or closes the password generator, taking every
 * visual choice from the shared showGenerator flag. Because invoke reads showGenerator.value
 * during composition, any write to that flag recomposes the label, and the icon tint, text and
 * text colour switch together.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.xg8.passkeeper.ui.theme.XG8Magenta

/**
 * Holds no state of its own; everything it draws follows from showGenerator at the moment of
 * composition.
 */
internal class AddItemDialogGeneratorButtonLabel(
        private val showGenerator: MutableState<Boolean>
) {
        @Composable
        operator fun invoke(rowScope: RowScope) {
                Icon(
                        imageVector = Icons.Default.Refresh,
                        contentDescription = null,
                        modifier = Modifier.size(15.dp),
                        tint = if (showGenerator.value) {
                                // While the generator is open the icon uses this fixed colour
                                // instead of XG8Magenta.
                                Color(0xFF475569)
                        } else {
                                XG8Magenta
                        }
                )
                // The 6.dp gap separates the 15.dp icon from the text.
                Spacer(
                        modifier = Modifier.width(6.dp)
                )
                // The text names what the next click will do: "Hide Password Generator" while the
                // flag is true, "Generate Password" while it is false.
                Text(
                        text = if (showGenerator.value) {
                                "Hide Password Generator"
                        } else {
                                "Generate Password"
                        },
                        color = if (showGenerator.value) {
                                Color(0xFF334155)
                        } else {
                                XG8Magenta
                        },
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                )
        }
}

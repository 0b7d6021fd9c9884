/*
 * Draws the inside of the button that opens or closes the password generator: a refresh icon, a 6
 * dp gap and a bold label. The icon tint, label text and label color all follow the shared
 * showGenerator flag. That flag is read during composition, so changing it recomposes this content
 * with the other look. It is an extension on RowScope, so it can only be called from Row-based
 * content such as a button's content lambda.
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.xg8.passkeeper.ui.theme.XG8Magenta

internal class EditItemDialogGeneratorButtonContent(
    private val showGenerator: androidx.compose.runtime.MutableState<Boolean>
) {
    @androidx.compose.runtime.Composable
    operator fun RowScope.invoke() {
        // The icon has a null content description, so only the Text beside it gives the control a
        // label.
        Icon(
            Icons.Default.Refresh, null,
            modifier = Modifier.size(15.dp),
            tint = if (showGenerator.value) Color(0xFF475569) else XG8Magenta
        )
        Spacer(Modifier.width(6.dp))
        // When showGenerator is true the label reads "Hide Password Generator" in a fixed color.
        // When it is false the label reads "Generate Password" in XG8Magenta, matching the icon
        // tint.
        Text(
            if (showGenerator.value) "Hide Password Generator" else "Generate Password",
            color = if (showGenerator.value) Color(0xFF334155) else XG8Magenta,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

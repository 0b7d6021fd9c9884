/*
 * Fills a button row with a delete-forever icon, an 8 dp gap and a bold label for the account
 * deletion action.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun RowScope.DeleteAccountButtonContent() {
    // The null description keeps the icon silent for screen readers, so only the label is
    // announced.
    Icon(
        imageVector = Icons.Default.DeleteForever, 
        contentDescription = null, 
        modifier = Modifier.size(20.dp)
    )
    Spacer(Modifier.width(8.dp))
    // Color.Unspecified lets the label take the enclosing button's content colour, which the
    // untinted icon also uses.
    Text("Permanently Delete Account", fontWeight = FontWeight.Bold, color = Color.Unspecified)
}

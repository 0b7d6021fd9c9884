package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.OpenInBrowser
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.xg8.passkeeper.ui.theme.TextDark

/**
 * Requires a RowScope receiver. Icon and label are both TextDark. The icon has no description,
 * which leaves the label as the only spoken text.
 */
@Composable
fun RowScope.WebVaultButtonContent() {
    Icon(
        imageVector = Icons.Default.OpenInBrowser,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
        tint = TextDark
    )
    Spacer(Modifier.width(8.dp))
    // Only this label sets a font size; the others take it from the surrounding text style.
    Text(
        "Open Official XG8 Web Vault",
        fontWeight = FontWeight.Bold,
        fontSize = 13.sp,
        color = TextDark
    )
}

package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FlashOn
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.xg8.passkeeper.ui.theme.XG8Magenta

/**
 * Requires a RowScope receiver. The null description makes the icon decorative, so screen readers
 * announce only the label. Icon tint and text colour are both XG8Magenta.
 */
@Composable
fun RowScope.AutofillGuideButtonContent() {
    Icon(
        imageVector = Icons.Default.FlashOn,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
        tint = XG8Magenta
    )
    Spacer(Modifier.width(8.dp))
    Text(
        "Open Autofill & Browser Setup Guide",
        fontWeight = FontWeight.Bold,
        color = XG8Magenta
    )
}

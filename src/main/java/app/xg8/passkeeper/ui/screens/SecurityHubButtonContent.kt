package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Security
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import app.xg8.passkeeper.ui.theme.CyberCyan

/**
 * Must be called inside a Row, such as a Button content lambda. Icon and label both use CyberCyan,
 * so they follow the theme value together.
 */
@Composable
fun RowScope.SecurityHubButtonContent() {
    Icon(
        imageVector = Icons.Default.Security,
        contentDescription = "Security Hub",
        modifier = Modifier.size(18.dp),
        tint = CyberCyan
    )
    Spacer(Modifier.width(8.dp))
    Text("Open Security Hub & Vault Health", fontWeight = FontWeight.Bold, color = CyberCyan)
}

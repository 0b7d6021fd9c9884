/*
 * Builds sign-out button content from an exit icon, an 8 dp gap and a bold label.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import app.xg8.passkeeper.ui.theme.TextDark

/**
 * Requires a RowScope receiver. Icon and label both use TextDark, which overrides the enclosing
 * button's content colour.
 */
@Composable
fun RowScope.SignOutButtonContent() {
    // The AutoMirrored icon flips in right-to-left layouts, and its description makes screen
    // readers announce it separately from the label.
    Icon(
        Icons.AutoMirrored.Filled.ExitToApp, 
        contentDescription = "Sign out", 
        modifier = Modifier.size(18.dp), 
        tint = TextDark
    )
    // The gap is a fixed dp width, so it does not grow when the user enlarges text.
    Spacer(Modifier.width(8.dp))
    Text("Sign Out & Lock Session", fontWeight = FontWeight.Bold, color = TextDark)
}

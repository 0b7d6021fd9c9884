package app.xg8.passkeeper.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.xg8.passkeeper.ui.theme.PureWhite

/** Back arrow of the Security Hub top bar; mirrored in right-to-left layouts. */
internal val securityHubBackIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back to Settings", tint = PureWhite)
}

/*
 * Draws one onboarding page: a tinted circle holding an icon, then a title and a body, all
 * centred. The page number picks the content.
 */
package app.xg8.passkeeper.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Security
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.xg8.passkeeper.R
import app.xg8.passkeeper.ui.theme.TextDark
import app.xg8.passkeeper.ui.theme.TextMuted
import app.xg8.passkeeper.ui.theme.XG8Magenta

@Composable
fun OnboardingPageCard(page: Int, context: Context) {
    // The when builds the icon, title and body as a Triple, which is then destructured. Only 0 and
    // 1 are matched, so every other value, including negatives, gets the third page.
    val (icon, title, body) = when (page) {
        // context is used only here, to put the app_name string resource into the welcome title.
        0 -> Triple(
            Icons.Default.Lock,
            "Welcome to ${context.getString(R.string.app_name)}",
            "Your passwords are encrypted on this device with your Master Password before they ever reach the server. Only you can read them."
        )
        1 -> Triple(
            Icons.Default.Security,
            "Built-in 2FA & Vault Health",
            "Store 2FA secrets next to your logins, get live one-time codes, and let the Security Hub flag weak and reused passwords."
        )
        else -> Triple(
            Icons.Default.Fingerprint,
            "Autofill & Biometric Unlock",
            "Fill logins in apps and browsers with one tap, and unlock your vault with your fingerprint."
        )
    }
    // fillMaxSize with Arrangement.Center centres the group vertically in whatever space the
    // caller gives the card.
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // This is a 96dp circle filled with XG8Magenta at 10% alpha. It holds a 48dp icon, so 24dp
        // of tint shows on each side.
        Box(
            modifier = Modifier.size(96.dp).background(XG8Magenta.copy(alpha = 0.1f), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            // contentDescription is null, so screen readers skip the icon and read the title and
            // body.
            Icon(icon, contentDescription = null, modifier = Modifier.size(48.dp), tint = XG8Magenta)
        }
        Spacer(modifier = Modifier.height(32.dp))
        Text(title, color = TextDark, fontSize = 24.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        Spacer(modifier = Modifier.height(12.dp))
        // A 22sp line height on 15sp text spaces out the wrapped, centred body lines.
        Text(body, color = TextMuted, fontSize = 15.sp, textAlign = TextAlign.Center, lineHeight = 22.sp)
    }
}

/*
 * Shows a scrollable white page with three numbered autofill setup steps, an outlined button that
 * runs the action built by OpenAutofillSettings(context), and a filled button that passes control
 * back through onFinish. The screen keeps no state of its own. What happens after either button
 * depends on the action and the callback it is given. The only value it remembers is that click
 * action, keyed on the current context.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FlashOn
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.xg8.passkeeper.ui.theme.PureWhite
import app.xg8.passkeeper.ui.theme.TextDark
import app.xg8.passkeeper.ui.theme.TextMuted
import app.xg8.passkeeper.ui.theme.XG8Magenta

@Composable
fun SetupGuideScreen(onFinish: () -> Unit) {
    // Taken from the composition because the enable button's action is built from it, and it also
    // serves as that remembered action's key.
    val context = LocalContext.current
    // The step strings have no numbers in them; the loop below adds the numbers, so adding or
    // reordering an entry renumbers every step.
    val steps = listOf(
        "Tap \"Enable XG8 Autofill\" below and choose XG8 PassKeeper as your autofill service.",
        "In Chrome, open Settings > Autofill services and select \"Autofill using another service\".",
        "Tap a login field in any app or website, then pick the matching vault item to fill it."
    )

    // The background comes before verticalScroll, so it fills the whole viewport even when the
    // content is short. The padding comes after verticalScroll, so the 24dp inset belongs to the
    // scrolling content and moves with it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(PureWhite)
            .verticalScroll(rememberScrollState())
            .padding(24.dp)
    ) {
        Spacer(modifier = Modifier.height(24.dp))
        Icon(Icons.Default.FlashOn, contentDescription = null, modifier = Modifier.size(48.dp), tint = XG8Magenta)
        Spacer(modifier = Modifier.height(12.dp))
        Text("Autofill & Browser Setup", color = TextDark, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(8.dp))
        Text("Fill your passwords in apps and browsers with one tap.", color = TextMuted, fontSize = 14.sp)
        Spacer(modifier = Modifier.height(24.dp))

        // The index is zero-based and shifted by one for display: index 0 prints "1. …", and the
        // third entry prints "3. ….".
        steps.forEachIndexed { index, step ->
            Text("${index + 1}. $step", color = TextDark, fontSize = 15.sp, lineHeight = 22.sp)
            Spacer(modifier = Modifier.height(12.dp))
        }

        Spacer(modifier = Modifier.height(12.dp))
        // remember(context) keeps one click action while the context stays the same. A new context
        // rebuilds it, so the action never holds a stale context.
        OutlinedButton(
            onClick = remember(context) { OpenAutofillSettings(context) },
            modifier = Modifier.fillMaxWidth().height(52.dp),
            shape = RoundedCornerShape(12.dp),
            border = BorderStroke(1.dp, XG8Magenta),
            colors = ButtonDefaults.outlinedButtonColors(contentColor = XG8Magenta)
        ) {
            Icon(Icons.Default.FlashOn, contentDescription = null, modifier = Modifier.size(18.dp))
            Spacer(modifier = Modifier.width(8.dp))
            Text("Enable XG8 Autofill", fontWeight = FontWeight.Bold)
        }
        Spacer(modifier = Modifier.height(12.dp))
        // onFinish is passed on unchanged, and this screen does nothing else when setup ends.
        Button(
            onClick = onFinish,
            modifier = Modifier.fillMaxWidth().height(52.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = XG8Magenta, contentColor = Color.White)
        ) {
            Text("Finish Setup", fontWeight = FontWeight.Bold, fontSize = 15.sp)
        }
    }
}

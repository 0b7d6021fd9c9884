/*
 * Wraps a fixed error message as a callable composable, so an instance can fill any @Composable ()
 * -> Unit slot and draw centred red text.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.xg8.passkeeper.ui.theme.Red500

class ErrorText(
    private val errorMessage: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Padding of 12 dp is added on every side.
        Text(
            text = errorMessage,
            modifier = Modifier.padding(12.dp),
            color = Red500,
            fontSize = 13.sp,
            textAlign = TextAlign.Center,
        )
    }
}

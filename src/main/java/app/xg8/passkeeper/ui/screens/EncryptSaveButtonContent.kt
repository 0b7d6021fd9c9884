/*
 * Supplies a plain label for the batch encrypt-and-save button, styled by that button.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RowScope.EncryptSaveButtonContent() {
    Text("Encrypt & Save Batch")
}

/*
 * Keeps every field as state remembered in the dialog, so entered values last only while it stays
 * composed. The password field can be filled by hand or by the generator panel, whose handler
 * writes into the same password state. Save is enabled only while the title is not blank, so "   "
 * keeps it disabled; every other field may be empty. Cancel and an outside tap call onDismiss and
 * pass nothing on.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import app.xg8.passkeeper.ui.components.PasswordGeneratorPanel
import app.xg8.passkeeper.ui.theme.MutedText
import app.xg8.passkeeper.ui.theme.PureWhite
import app.xg8.passkeeper.ui.theme.TextDark
import app.xg8.passkeeper.ui.theme.XG8Magenta

/**
 * Collects a new credential. onSave gets title, username, password, 2FA secret, URL, category and
 * notes, in that order; closing the dialog is left to the caller.
 */
@Composable
fun AddItemDialog(
    onDismiss: () -> Unit,
    onSave: (String, String, String, String, String, String, String) -> Unit
) {
    val title = remember { mutableStateOf("") }
    val username = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val totpSecret = remember { mutableStateOf("") }
    val url = remember { mutableStateOf("") }
    // The category starts as "General" rather than empty.
    val category = remember { mutableStateOf("General") }
    val notes = remember { mutableStateOf("") }
    // The password stays masked until the trailing toggle flips this state.
    val passwordVisible = remember { mutableStateOf(false) }
    val showGenerator = remember { mutableStateOf(false) }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Add Credential", color = TextDark, fontWeight = FontWeight.Bold) },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                OutlinedTextField(title.value, { title.value = it }, label = { Text("Title") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(username.value, { username.value = it }, label = { Text("Username / Email") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(
                    value = password.value,
                    onValueChange = { password.value = it },
                    label = { Text("Password") },
                    singleLine = true,
                    visualTransformation = if (passwordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                    trailingIcon = { AddItemDialogPasswordToggleButton(passwordVisible)() },
                    modifier = Modifier.fillMaxWidth()
                )
                TextButton(onClick = AddItemDialogToggleGeneratorAction(showGenerator)) {
                    // The label helper returns a function on the button's RowScope, so it is
                    // called with this.
                    AddItemDialogGeneratorButtonLabel(showGenerator)(this)
                }
                // The panel is composed only while showGenerator is true, so its options reset
                // each time it is reopened.
                if (showGenerator.value) {
                    // The use handler receives both the password and the visibility state; the
                    // close handler receives showGenerator.
                    PasswordGeneratorPanel(
                        onUsePassword = AddItemDialogPasswordChanged(password, passwordVisible),
                        onClose = AddItemDialogHideGenerator(showGenerator)
                    )
                }
                // url, category and notes are passed as state holders, but the 2FA secret also
                // comes with its own change handler.
                ItemDetailFields(totpSecret, AddItemDialogTotpChanged(totpSecret), url, category, notes)
            }
        },
        confirmButton = {
            Button(
                onClick = { onSave(title.value, username.value, password.value, totpSecret.value, url.value, category.value, notes.value) },
                enabled = title.value.isNotBlank(),
                colors = ButtonDefaults.buttonColors(containerColor = XG8Magenta),
                shape = RoundedCornerShape(10.dp)
            ) {
                Text("Save", fontWeight = FontWeight.Bold)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancel", color = MutedText) }
        },
        containerColor = PureWhite,
        shape = RoundedCornerShape(20.dp)
    )
}

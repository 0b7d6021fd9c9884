/*
 * Shows a form dialog for editing one decrypted vault item, with a second confirmation dialog for
 * deletion layered in when requested. Each field lives in its own MutableState seeded from the
 * item. Text fields and helper callback classes write into those states, and the Save button hands
 * their current values to onSave. The password field uses a visibility toggle helper named for the
 * add dialog, a generator panel can be opened beneath it, and the remaining fields come from
 * ItemDetailFields. onDelete is passed only to the confirmation dialog's button, so it is never
 * called straight from the form.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import app.xg8.passkeeper.data.model.DecryptedVaultItem
import app.xg8.passkeeper.ui.components.PasswordGeneratorPanel
import app.xg8.passkeeper.ui.theme.MutedText
import app.xg8.passkeeper.ui.theme.PureWhite
import app.xg8.passkeeper.ui.theme.Red500
import app.xg8.passkeeper.ui.theme.TextDark
import app.xg8.passkeeper.ui.theme.XG8Magenta

/**
 * Edits one credential. onSave gets the seven fields in AddItemDialog's order (the caller adds the
 * item id and closes the dialog); onDelete runs only after the user confirms.
 */
@Composable
fun EditItemDialog(
    item: DecryptedVaultItem,
    onDismiss: () -> Unit,
    onSave: (String, String, String, String, String, String, String) -> Unit,
    onDelete: () -> Unit = EditItemDialogNoOp
) {
    // Keyed on item.id, so opening the dialog for a different item discards unsaved edits and
    // reseeds every field. Recomposing with the same id keeps what the user typed, even if the
    // item's fields change.
    val title = remember(item.id) { mutableStateOf(item.title) }
    val username = remember(item.id) { mutableStateOf(item.username) }
    val password = remember(item.id) { mutableStateOf(item.password) }
    val totpSecret = remember(item.id) { mutableStateOf(item.totpSecret) }
    val url = remember(item.id) { mutableStateOf(item.url) }
    val category = remember(item.id) { mutableStateOf(item.category) }
    val notes = remember(item.id) { mutableStateOf(item.notes) }
    // These three are unkeyed, so visibility, the generator panel and the delete prompt keep their
    // state when item.id changes. The password starts masked.
    val passwordVisible = remember { mutableStateOf(false) }
    val showGenerator = remember { mutableStateOf(false) }
    val showDeleteConfirmation = remember { mutableStateOf(false) }

    // Composed only while the flag is true. Its text quotes item.title, the stored title, not the
    // one being edited.
    if (showDeleteConfirmation.value) {
        AlertDialog(
            onDismissRequest = EditItemDialogCancelDelete(showDeleteConfirmation),
            title = { Text("Delete Credential?", color = Red500, fontWeight = FontWeight.Bold) },
            text = { Text("\"${item.title}\" will be permanently removed from your vault.", color = TextDark) },
            confirmButton = {
                Button(
                    onClick = EditItemDialogConfirmDelete(onDelete, showDeleteConfirmation),
                    colors = ButtonDefaults.buttonColors(containerColor = Red500),
                    shape = RoundedCornerShape(10.dp)
                ) { Text("Delete", fontWeight = FontWeight.Bold) }
            },
            dismissButton = {
                TextButton(onClick = EditItemDialogCancelDelete(showDeleteConfirmation)) { Text("Cancel", color = MutedText) }
            },
            containerColor = PureWhite,
            shape = RoundedCornerShape(20.dp)
        )
    }
    // Dismissing this outer dialog calls onDismiss directly, so unsaved edits are dropped without
    // a prompt.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Edit Credential", color = TextDark, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                // This is one of two delete entry points. This icon and the Delete text button
                // below both build their handler from showDeleteConfirmation.
                IconButton(onClick = EditItemDialogShowDelete(showDeleteConfirmation)) { DeleteCredentialIcon() }
            }
        },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Title is the only field checked before saving: Save stays disabled while it is
                // blank, e.g. "   ".
                OutlinedTextField(title.value, EditItemDialogTitleChanged(title), label = { Text("Title") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                OutlinedTextField(username.value, { username.value = it }, label = { Text("Username / Email") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                // Masked with PasswordVisualTransformation until passwordVisible is true. The
                // trailing icon is AddItemDialogPasswordToggleButton, built around passwordVisible
                // and invoked in place.
                OutlinedTextField(
                    value = password.value,
                    onValueChange = { password.value = it },
                    label = { Text("Password") },
                    singleLine = true,
                    visualTransformation = if (passwordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                    trailingIcon = { AddItemDialogPasswordToggleButton(passwordVisible)() },
                    modifier = Modifier.fillMaxWidth()
                )
                TextButton(onClick = EditItemDialogToggleGenerator(showGenerator)) {
                    with(EditItemDialogGeneratorButtonContent(showGenerator)) { invoke() }
                }
                // The panel's onUsePassword handler is built from both the password and
                // passwordVisible states. The panel leaves composition as soon as showGenerator
                // turns false.
                if (showGenerator.value) {
                    PasswordGeneratorPanel(
                        onUsePassword = EditItemDialogPasswordGenerated(password, passwordVisible),
                        onClose = EditItemDialogHideGenerator(showGenerator)
                    )
                }
                // The 2FA secret goes through EditItemDialogTotpSecretChange, while
                // ItemDetailFields writes URL, category and notes straight into their states.
                ItemDetailFields(totpSecret, EditItemDialogTotpSecretChange(totpSecret), url, category, notes)
            }
        },
        confirmButton = {
            Button(
                onClick = EditItemDialogSave(onSave, title, username, password, totpSecret, url, category, notes),
                enabled = title.value.isNotBlank(),
                colors = ButtonDefaults.buttonColors(containerColor = XG8Magenta),
                shape = RoundedCornerShape(10.dp)
            ) { SaveChangesLabel() }
        },
        dismissButton = {
            Row {
                // Delete and Cancel share the dismiss slot in one Row. Cancel calls onDismiss, the
                // same as tapping outside the dialog.
                TextButton(onClick = EditItemDialogShowDeleteConfirm(showDeleteConfirmation)) { Text("Delete", color = Red500) }
                TextButton(onClick = onDismiss) { Text("Cancel", color = MutedText) }
            }
        },
        containerColor = PureWhite,
        shape = RoundedCornerShape(20.dp)
    )
}

/*
 * Shows the unlocked vault from data the caller owns: the items, the loading flag and the premium
 * flag all come in as parameters, and every change goes back out through callbacks. The screen
 * itself holds only dialog state: a flag for the add dialog and the item being edited, where null
 * means no edit dialog. A card's edit button goes through selectEditingItem into that state. The
 * add and edit dialogs forward their fields and then reset their own state, so each closes after a
 * save. Deleting from a card goes straight to onDeleteItem, because the card has already asked for
 * confirmation.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.xg8.passkeeper.data.model.DecryptedVaultItem
import app.xg8.passkeeper.ui.theme.MutedText
import app.xg8.passkeeper.ui.theme.PureWhite
import app.xg8.passkeeper.ui.theme.TextDark
import app.xg8.passkeeper.ui.theme.XG8Magenta

/**
 * The unlocked vault: the credential list with add, edit and delete, refresh, lock, and the ways
 * to settings and the Security Hub. The PRO badge shows for premium users; others get the upgrade
 * button in its place.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VaultScreen(
    activeUserEmail: String,
    items: List<DecryptedVaultItem>,
    isLoading: Boolean,
    onRefresh: () -> Unit,
    onLock: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenSecurityHub: () -> Unit,
    onSaveItem: (String, String, String, String, String, String, String) -> Unit,
    onUpdateItem: (String, String, String, String, String, String, String, String) -> Unit,
    onDeleteItem: (String) -> Unit,
    isPremium: Boolean,
    onShowPremiumUpgrade: () -> Unit
) {
    // Set by the floating action button. It is cleared on dismiss, or after onSaveItem has been
    // called.
    val showAddDialog = remember { mutableStateOf(false) }
    // Holds the selected object itself, so the edit dialog keeps working on that item even if
    // items is refreshed while the dialog is open.
    val editingItem = remember { mutableStateOf<DecryptedVaultItem?>(null) }
    // Created once with no key and reused on every recomposition. It is built from the same state
    // holder that the edit dialog at the end of this function reads.
    val selectEditingItem = remember { SelectEditingItem(editingItem) }

    Scaffold(
        containerColor = PureWhite,
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text("XG8 Vault", color = TextDark, fontWeight = FontWeight.Bold)
                            Spacer(Modifier.width(8.dp))
                            // Premium users see a static PRO badge. Everyone else gets a text
                            // button in the same place that calls onShowPremiumUpgrade.
                            if (isPremium) {
                                Surface(shape = RoundedCornerShape(6.dp), color = XG8Magenta) { ProBadgeText() }
                            } else {
                                TextButton(onClick = onShowPremiumUpgrade) {
                                    Text("👑 Upgrade", color = XG8Magenta, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                                }
                            }
                        }
                        Text(activeUserEmail, color = MutedText, fontSize = 12.sp)
                    }
                },
                actions = {
                    IconButton(onClick = onRefresh, enabled = !isLoading) {
                        // The button around this icon is disabled while isLoading is true, so a
                        // refresh cannot be started again while one is running.
                        Icon(Icons.Default.Refresh, contentDescription = "Refresh vault", tint = XG8Magenta)
                    }
                    IconButton(onClick = onOpenSecurityHub) {
                        Icon(Icons.Default.Security, contentDescription = "Security Hub", tint = XG8Magenta)
                    }
                    IconButton(onClick = onOpenSettings) {
                        Icon(Icons.Default.Settings, contentDescription = "Settings", tint = XG8Magenta)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = PureWhite)
            )
        },
        floatingActionButton = {
            FloatingActionButton(
                onClick = { showAddDialog.value = true },
                containerColor = XG8Magenta,
                contentColor = PureWhite
            ) {
                Icon(Icons.Default.Add, contentDescription = "Add credential")
            }
        }
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            // The progress bar shows during loading. The empty message needs both an empty list
            // and no loading, so the first load shows the bar instead of "Your vault is empty".
            if (isLoading) LinearProgressIndicator(Modifier.fillMaxWidth(), color = XG8Magenta)
            if (items.isEmpty() && !isLoading) {
                Text(
                    "Your vault is empty. Tap + to add your first credential.",
                    color = MutedText, fontSize = 14.sp, modifier = Modifier.padding(24.dp)
                )
            }
            // weight(1f) gives the list all the height left over, which keeps the lock button
            // fixed at the bottom however many items there are.
            LazyColumn(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Keys come from each item's id, so a card's remembered state follows its item
                // when the list reorders. Compose's lazy lists require unique keys, so two items
                // with the same id would fail here.
                items(
                    count = items.size,
                    key = ItemKeyLookup({ (it as DecryptedVaultItem).id }, items),
                    contentType = ItemContentTypeLookup(NullItemContentType, items)
                ) { index ->
                    val item = items[index]
                    // Edit goes through selectEditingItem. Delete goes straight to onDeleteItem,
                    // because VaultItemCard calls onDelete only after its own confirmation dialog.
                    VaultItemCard(item, onEdit = { selectEditingItem(item) }, onDelete = { onDeleteItem(item.id) })
                }
            }
            // Lock is handed to the caller unchanged. This screen clears none of its dialog state
            // when it is pressed.
            Button(
                onClick = onLock,
                modifier = Modifier.fillMaxWidth().padding(16.dp).height(48.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = XG8Magenta, contentColor = PureWhite)
            ) {
                LockVaultButtonContent()
            }
        }
    }

    // The seven strings are forwarded in the dialog's order (title, username, password, TOTP
    // secret, URL, category, notes), and then the dialog closes.
    if (showAddDialog.value) {
        AddItemDialog(
            onDismiss = { showAddDialog.value = false },
            onSave = { title, username, password, totpSecret, url, category, notes ->
                onSaveItem(title, username, password, totpSecret, url, category, notes)
                showAddDialog.value = false
            }
        )
    }
    // onUpdateItem gets the held item's id ahead of the seven field values, eight strings in all.
    // The delete from this dialog calls onDeleteItem directly, with no confirmation step in this
    // screen, and then clears the selection.
    editingItem.value?.let { item ->
        EditItemDialog(
            item = item,
            onDismiss = { editingItem.value = null },
            onSave = { title, username, password, totpSecret, url, category, notes ->
                onUpdateItem(item.id, title, username, password, totpSecret, url, category, notes)
                editingItem.value = null
            },
            onDelete = {
                onDeleteItem(item.id)
                editingItem.value = null
            }
        )
    }
}

/*
 * Item callback that stores the chosen vault item in shared mutable state, replacing any earlier
 * selection.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.runtime.MutableState
import app.xg8.passkeeper.data.model.DecryptedVaultItem

class SelectEditingItem(private val editingItem: MutableState<DecryptedVaultItem?>) : (DecryptedVaultItem) -> Unit {
    override fun invoke(item: DecryptedVaultItem) {
        editingItem.value = item
    }
}

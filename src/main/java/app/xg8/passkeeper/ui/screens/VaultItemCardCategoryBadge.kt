/*
 * Shows a vault item's category as a small padded text inside a Row. The item is fixed when the
 * object is built, so a different item needs a new instance.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.xg8.passkeeper.data.model.DecryptedVaultItem

internal class VaultItemCardCategoryBadge(private val item: DecryptedVaultItem) {
    @Composable
    operator fun RowScope.invoke() {
        // The category is shown as stored, so an empty category still gives an empty label with 6
        // dp by 2 dp padding.
        Text(item.category, modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp))
    }
}

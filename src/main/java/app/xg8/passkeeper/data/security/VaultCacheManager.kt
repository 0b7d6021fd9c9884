/*
 * Keeps decrypted vault items in a process-wide singleton, offering both a direct snapshot and a
 * read-only StateFlow for observers. Each write goes through a synchronized method that sets the
 * snapshot and the flow together, so the two stay in step.
 */
package app.xg8.passkeeper.data.security

import app.xg8.passkeeper.data.model.DecryptedVaultItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object VaultCacheManager {
    private val _itemsFlow = MutableStateFlow<List<DecryptedVaultItem>>(emptyList())
    
    val itemsFlow: StateFlow<List<DecryptedVaultItem>> = _itemsFlow.asStateFlow()

    @Volatile
    var cachedItems: List<DecryptedVaultItem> = emptyList()
        private set

    @Synchronized
    fun updateCache(items: List<DecryptedVaultItem>) {
        cachedItems = items
        _itemsFlow.value = items
    }

    @Synchronized
    fun addItem(item: DecryptedVaultItem) {
        // Edits a new copy, so lists already handed out stay unchanged; an item whose id is
        // present is replaced in place, otherwise it goes first.
        val currentList = cachedItems.toMutableList()
        // Buscamos si ya existe un elemento con el mismo ID.
        val existingIndex = currentList.indexOfFirst { it.id == item.id }
        
        if (existingIndex >= 0) {
            // Reemplazamos el elemento existente en el caché.
            currentList[existingIndex] = item
        } else {
            // Si no existe, lo insertamos al principio.
            currentList.add(0, item)
        }
        updateCache(currentList)
    }

    @Synchronized
    fun clearCache() {
        cachedItems = emptyList()
        _itemsFlow.value = emptyList()
    }
}

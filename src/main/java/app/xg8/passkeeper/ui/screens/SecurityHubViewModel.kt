/*
 * Computes a password health summary for the vault and exposes it to a screen as a StateFlow.
 * uiState combines the vault item flow, an optional manual item list and a scanning flag, picks
 * one item list, and scores it with calculateHealth. rescan swaps in a manual list and raises the
 * scanning flag for 600 ms, then hands control back to the vault flow.
 */
package app.xg8.passkeeper.ui.screens

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.xg8.passkeeper.data.model.DecryptedVaultItem
import app.xg8.passkeeper.data.security.VaultCacheManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SecurityHubViewModel(
    vaultItemsFlow: StateFlow<List<DecryptedVaultItem>> = VaultCacheManager.itemsFlow
) : ViewModel() {

    private val _isScanning = MutableStateFlow(false)
    val isScanning: StateFlow<Boolean> = _isScanning.asStateFlow()

    /**
     * Null means follow the vault flow. Rescan sets a list for the length of the scan and then sets
     * it back to null, so later vault updates reach uiState again.
     */
    private val _manualItems = MutableStateFlow<List<DecryptedVaultItem>?>(null)

    val uiState: StateFlow<SecurityHubUiState> = combine(
        vaultItemsFlow,
        _manualItems,
        _isScanning
    ) { items, manualItems, scanning ->
        val activeItems = if (manualItems != null) {
            // A manual list wins even when it is empty. Otherwise an empty vault flow falls back
            // to the cached items.
            manualItems
        } else if (items.isNotEmpty()) {
            items
        } else {
            VaultCacheManager.cachedItems
        }
        
        // Scoring runs on the Default dispatcher. The scanning flag is copied in afterwards
        // because calculateHealth always returns isScanning false.
        withContext(Dispatchers.Default) {
            val baseState = calculateHealth(activeItems)
            baseState.copy(isScanning = scanning)
        }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000L),
        initialValue = run {
            // Computed synchronously when the class is built, on the caller's thread, so the first
            // value never shows scanning.
            val rawItems = if (vaultItemsFlow.value.isNotEmpty()) vaultItemsFlow.value else VaultCacheManager.cachedItems
            calculateHealth(rawItems)
        }
    )

    fun rescan(items: List<DecryptedVaultItem>? = null) {
        viewModelScope.launch {
            _isScanning.value = true
            
            _manualItems.value = if (items != null) {
                items
            } else {
                VaultCacheManager.cachedItems
            }
            
            delay(600) // keeps the scanning flag set for a short moment
            
            _isScanning.value = false
            // Clearing the manual list after the flag drops lets uiState follow vault updates
            // again.
            _manualItems.value = null
        }
    }

    companion object {
        fun calculateHealth(decryptedItems: List<DecryptedVaultItem>): SecurityHubUiState {
            val totalItems = decryptedItems.size

            // An empty vault scores a full 100 rather than dividing by zero below.
            if (totalItems == 0) {
                return SecurityHubUiState(
                    healthScore = 100,
                    totalItems = 0,
                    weakPasswordsCount = 0,
                    reusedPasswordsCount = 0,
                    weakItems = emptyList(),
                    reusedItems = emptyList(),
                    no2FACount = 0,
                    isScanning = false
                )
            }

            // Weakness check (< 12 chars, non-empty)
            val weakItems = decryptedItems.filter { it.password.isNotEmpty() && it.password.length < 12 }
            val weakCount = weakItems.size

            // Reused passwords check across duplicate passwords
            val nonEmptyPasswords = decryptedItems.filter { it.password.isNotEmpty() }
            val passwordGroups = nonEmptyPasswords.groupBy { it.password }
            val duplicateGroups = passwordGroups.filter { it.value.size > 1 }
            
            // Counts every item in a duplicate group, while reusedPasswordsCount reports the
            // number of groups. For example, three items sharing one password and two sharing
            // another give 5 here but 2 groups.
            val reusedCount = duplicateGroups.values.sumOf { it.size }
            val reusedItems = duplicateGroups.values.flatten().distinctBy { it.id }

            // Calculate Score combining weakness and reuse
            val weakRatio = weakCount.toDouble() / totalItems
            val reusedRatio = reusedCount.toDouble() / totalItems
            val rawScore = 100.0 - (weakRatio * 60.0 + reusedRatio * 40.0)
            // Each ratio is at most 1, so rawScore stays between 0 and 100. For example, 10 items
            // with 2 weak and 4 reused give 100 - (0.2*60 + 0.4*40) = 72. Math.rint rounds halves
            // to even, so 72.5 becomes 72.
            val healthScore = Math.rint(rawScore).toInt().coerceIn(0, 100)

            // Logins without a 2FA secret
            val no2FACount = decryptedItems.count {
                (it.totpSecret.isNullOrEmpty()) && it.category.equals("Logins", ignoreCase = true)
            }

            return SecurityHubUiState(
                healthScore = healthScore,
                totalItems = totalItems,
                weakPasswordsCount = weakCount,
                reusedPasswordsCount = duplicateGroups.size,
                weakItems = weakItems,
                reusedItems = reusedItems,
                no2FACount = no2FACount,
                isScanning = false
            )
        }
    }
}

/*
 * Holds what a security hub screen renders from a vault audit: item counts, flagged item lists, a
 * health score and a scanning flag.
 */
package app.xg8.passkeeper.ui.screens

import app.xg8.passkeeper.data.model.DecryptedVaultItem

data class SecurityHubUiState(
    val healthScore: Int = 100,
    val totalItems: Int = 0,
    val weakPasswordsCount: Int = 0,
    val reusedPasswordsCount: Int = 0,
    val weakItems: List<DecryptedVaultItem> = emptyList(),
    val reusedItems: List<DecryptedVaultItem> = emptyList(),
    val no2FACount: Int = 0,
    val isScanning: Boolean = false
)

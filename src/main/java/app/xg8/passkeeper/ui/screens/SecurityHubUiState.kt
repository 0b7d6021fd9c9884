package app.xg8.passkeeper.ui.screens

import app.xg8.passkeeper.data.model.DecryptedVaultItem

/**
 * With the defaults, an empty vault reads as fully healthy: score 100 and every count zero.
 */
data class SecurityHubUiState(
    val healthScore: Int = 100,
    val totalCount: Int = 0,
    val weakCount: Int = 0,
    val reusedClustersCount: Int = 0,
    val weakItems: List<DecryptedVaultItem> = emptyList(),
    val reusedItems: List<DecryptedVaultItem> = emptyList(),
    val missingTotpCount: Int = 0,
    val isLoading: Boolean = false
)

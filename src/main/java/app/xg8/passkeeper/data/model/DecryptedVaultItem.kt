/*
 * Holds one vault entry's fields, each with a default, so DecryptedVaultItem() has blank strings
 * and category "General".
 */
package app.xg8.passkeeper.data.model

data class DecryptedVaultItem(
    val id: String = "",
    val userId: String = "",
    val title: String = "",
    val username: String = "",
    val password: String = "",
    val totpSecret: String = "",
    val url: String = "",
    val category: String = "General",
    val notes: String = "",
    val createdAt: String = "",
    val updatedAt: String = ""
)

/*
 * Server reply carrying a list of vault items, which may be null alongside errorMessage.
 */
package app.xg8.passkeeper.data.model

import com.google.gson.annotations.SerializedName

data class VaultItemsResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("items") val items: List<VaultItem>?,
    @SerializedName("errorMessage") val errorMessage: String?
)

/*
 * Server reply carrying one vault item, which may be null alongside errorMessage.
 */
package app.xg8.passkeeper.data.model

import com.google.gson.annotations.SerializedName

data class VaultItemResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("item") val item: VaultItem?,
    @SerializedName("errorMessage") val errorMessage: String?
)

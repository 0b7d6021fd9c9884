/*
 * One stored vault entry as mapped from JSON; because every parameter has a default, missing keys
 * become empty strings, or General for category.
 */
package app.xg8.passkeeper.data.model

import com.google.gson.annotations.SerializedName

data class VaultItem(
    @SerializedName("id") val id: String = "",
    @SerializedName("userId") val userId: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("username") val username: String = "",
    @SerializedName("ciphertextPassword") val ciphertextPassword: String = "",
    @SerializedName("nonce") val nonce: String = "",
    @SerializedName("tag") val tag: String = "",
    @SerializedName("ciphertextTotpSecret") val ciphertextTotpSecret: String = "",
    @SerializedName("totpNonce") val totpNonce: String = "",
    @SerializedName("totpTag") val totpTag: String = "",
    @SerializedName("url") val url: String = "",
    @SerializedName("category") val category: String = "General",
    @SerializedName("notes") val notes: String = "",
    @SerializedName("createdAt") val createdAt: String = "",
    @SerializedName("updatedAt") val updatedAt: String = ""
)

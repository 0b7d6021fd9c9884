/*
 * Server reply for a user's salt lookup, parsed from JSON by Gson; every field except success is
 * nullable, so callers must handle absent values.
 */
package app.xg8.passkeeper.data.model

import com.google.gson.annotations.SerializedName

data class UserSaltResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("email") val email: String?,
    @SerializedName("saltBase64") val saltBase64: String?,
    @SerializedName("isTotpEnabled") val isTotpEnabled: Boolean?,
    @SerializedName("isPremium") val isPremium: Boolean? = false,
    @SerializedName("errorMessage") val errorMessage: String?
)

/*
 * Holds the server's JSON reply to a sign-in attempt, with each property mapped to its JSON key
 * through Gson's SerializedName.
 */
package app.xg8.passkeeper.data.model

/**
 * Only success is non-nullable, so every other field may be absent; callers read userId,
 * saltBase64, derivedKeyBase64 and token after checking success, and errorMessage otherwise.
 * isTotpRequired marks that a second-factor step follows. isPremium and premiumExpiresAt fall back
 * to false and null only when the object is built in Kotlin code.
 */
data class LoginResponse(
    @com.google.gson.annotations.SerializedName("success") val success: Boolean,
    @com.google.gson.annotations.SerializedName("userId") val userId: String?,
    @com.google.gson.annotations.SerializedName("email") val email: String?,
    @com.google.gson.annotations.SerializedName("saltBase64") val saltBase64: String?,
    @com.google.gson.annotations.SerializedName("derivedKeyBase64") val derivedKeyBase64: String?,
    @com.google.gson.annotations.SerializedName("token") val token: String?,
    @com.google.gson.annotations.SerializedName("isTotpRequired") val isTotpRequired: Boolean?,
    @com.google.gson.annotations.SerializedName("isPremium") val isPremium: Boolean? = false,
    @com.google.gson.annotations.SerializedName("premiumExpiresAt") val premiumExpiresAt: String? = null,
    @com.google.gson.annotations.SerializedName("errorMessage") val errorMessage: String?
)

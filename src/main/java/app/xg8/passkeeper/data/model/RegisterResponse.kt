/*
 * Holds the server's JSON reply to account creation, with each property mapped to its JSON key
 * through Gson's SerializedName.
 */
package app.xg8.passkeeper.data.model

/**
 * Beyond the fields LoginResponse also has, it returns setup data: totpSecretBase32 and qrCodeUri
 * for enrolling an authenticator, and an emergencyRecoveryKey, a name RecoveryRequest also
 * carries. Only success is non-nullable; the rest may be absent on failure, when errorMessage
 * gives the reason, and isPremium is false by default only when built in Kotlin.
 */
data class RegisterResponse(
    @com.google.gson.annotations.SerializedName("success") val success: Boolean,
    @com.google.gson.annotations.SerializedName("userId") val userId: String?,
    @com.google.gson.annotations.SerializedName("email") val email: String?,
    @com.google.gson.annotations.SerializedName("saltBase64") val saltBase64: String?,
    @com.google.gson.annotations.SerializedName("derivedKeyBase64") val derivedKeyBase64: String?,
    @com.google.gson.annotations.SerializedName("token") val token: String?,
    @com.google.gson.annotations.SerializedName("totpSecretBase32") val totpSecretBase32: String?,
    @com.google.gson.annotations.SerializedName("qrCodeUri") val qrCodeUri: String?,
    @com.google.gson.annotations.SerializedName("emergencyRecoveryKey") val emergencyRecoveryKey: String?,
    @com.google.gson.annotations.SerializedName("isPremium") val isPremium: Boolean? = false,
    @com.google.gson.annotations.SerializedName("errorMessage") val errorMessage: String?
)

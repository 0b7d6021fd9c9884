/*
 * Carries the JSON body sent to reset a master password through account recovery.
 */
package app.xg8.passkeeper.data.model

/**
 * All four fields are non-null strings, so each key always appears when Gson serializes the
 * request.
 */
data class RecoveryRequest(
    @com.google.gson.annotations.SerializedName("email") val email: String,
    @com.google.gson.annotations.SerializedName("phone") val phone: String,
    @com.google.gson.annotations.SerializedName("emergencyRecoveryKey") val emergencyRecoveryKey: String,
    @com.google.gson.annotations.SerializedName("newMasterPassword") val newMasterPassword: String
)

/*
 * Carries the JSON body sent to create an account.
 */
package app.xg8.passkeeper.data.model

/**
 * Because password defaults to masterPassword, RegisterRequest(email, "pw", phoneNumber = p) sends
 * "pw" under both keys; phoneNumber must then be passed by name.
 */
data class RegisterRequest(
    @com.google.gson.annotations.SerializedName("email") val email: String,
    @com.google.gson.annotations.SerializedName("masterPassword") val masterPassword: String,
    @com.google.gson.annotations.SerializedName("password") val password: String = masterPassword,
    @com.google.gson.annotations.SerializedName("phoneNumber") val phoneNumber: String
)

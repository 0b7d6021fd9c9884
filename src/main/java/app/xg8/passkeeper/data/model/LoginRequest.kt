/*
 * Request body for Gson; password copies masterPassword and twoFactorCode copies totpCode by
 * default, so paired keys send identical values.
 */
package app.xg8.passkeeper.data.model

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    @SerializedName("email")
    val email: String,
    @SerializedName("masterPassword")
    val masterPassword: String,
    @SerializedName("password")
    val password: String = masterPassword,
    @SerializedName("totpCode")
    val totpCode: String = "",
    @SerializedName("twoFactorCode")
    val twoFactorCode: String = totpCode
)

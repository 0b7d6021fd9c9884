/*
 * Request body serialized by Gson; password defaults to masterPassword, so both JSON keys carry
 * the same value unless set separately.
 */
package app.xg8.passkeeper.data.model

import com.google.gson.annotations.SerializedName

data class DeleteAccountRequest(
    @SerializedName("email")
    val email: String,
    @SerializedName("masterPassword")
    val masterPassword: String,
    @SerializedName("password")
    val password: String = masterPassword,
    @SerializedName("totpCode")
    val totpCode: String = ""
)

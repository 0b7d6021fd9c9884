/*
 * Reply parsed by Gson; message and errorMessage are nullable, so either can be null when its key
 * is missing.
 */
package app.xg8.passkeeper.data.model

import com.google.gson.annotations.SerializedName

data class DeleteAccountResponse(
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("message")
    val message: String?,
    @SerializedName("errorMessage")
    val errorMessage: String?
)

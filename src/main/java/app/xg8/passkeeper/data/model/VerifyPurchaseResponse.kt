/*
 * Holds the verification result that Gson parses: a success flag, the premium status and two
 * nullable text fields.
 */
package app.xg8.passkeeper.data.model

import com.google.gson.annotations.SerializedName

data class VerifyPurchaseResponse(
    @SerializedName("success") val success: Boolean,
    @SerializedName("isPremium") val isPremium: Boolean,
    @SerializedName("errorMessage") val errorMessage: String?,
    @SerializedName("message") val message: String?
)

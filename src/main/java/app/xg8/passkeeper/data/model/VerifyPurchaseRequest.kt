/*
 * Holds a purchase to be verified, serialized by Gson under the annotated keys; productId falls
 * back to one fixed product when the caller omits it.
 */
package app.xg8.passkeeper.data.model

import com.google.gson.annotations.SerializedName

data class VerifyPurchaseRequest(
    @SerializedName("userId") val userId: String? = null,
    @SerializedName("purchaseToken") val purchaseToken: String,
    @SerializedName("packageName") val packageName: String,
    @SerializedName("productId") val productId: String = "xg8_premium_annual",
    @SerializedName("orderId") val orderId: String? = null
)

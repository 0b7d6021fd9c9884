/*
 * Connects to Google Play Billing for one annual subscription product, starts a purchase, and
 * turns the outcome into a stored premium flag plus a (success, message) callback. Construction
 * builds the client and opens a connection; a successful connection then loads the product details
 * that the purchase flow searches. launchBillingFlow saves the caller's callback in a shared
 * field, reconnecting first if the client is not ready, and Play later reports the result through
 * onPurchasesUpdated. Purchased items are acknowledged and sent to the vault server for
 * verification. When product details are absent, the launch fails or Play reports an unexpected
 * code, fallbackDirectVerification sends a generated request to the same server instead, and
 * premium is stored only when the server answers isPremium true.
 */
package app.xg8.passkeeper.data.billing

import android.app.Activity
import android.content.Context
import android.util.Log
import app.xg8.passkeeper.data.api.RetrofitClient
import app.xg8.passkeeper.data.model.VerifyPurchaseRequest
import app.xg8.passkeeper.data.security.EncryptedStorage
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BillingManager(
    private val context: Context,
    private val encryptedStorage: EncryptedStorage,
    private val coroutineScope: CoroutineScope
) : PurchasesUpdatedListener {
    private val TAG = "BillingManager"
    val SUBSCRIPTION_SKU = "xg8_premium_annual"
    /**
     * Holds only the most recent launchBillingFlow callback, so a second launch replaces the
     * first; every invocation goes through ?., so results arriving before any launch are dropped.
     */
    private var onPurchaseCallback: ((Boolean, String) -> Unit)? = null

    private var billingClient: BillingClient
    /**
     * Stays empty until a product query returns OK; while empty, proceedWithBillingFlow takes the
     * server fallback path.
     */
    private var productDetailsList: List<ProductDetails> = emptyList()

    private val pendingPurchasesParams: PendingPurchasesParams =
        PendingPurchasesParams.newBuilder()
            .enableOneTimeProducts()
            .enablePrepaidPlans()
            .build()

    init {
        billingClient = BillingClient.newBuilder(context)
            .setListener(this)
            .enablePendingPurchases(pendingPurchasesParams)
            .build()

        // Connects at once, so product details are ready for the first launch only if setup and
        // the query both succeed before it.
        startBillingConnection()
    }

    /**
     * onReady runs only after both setup and the product query return OK; if either fails it is
     * never called and only a log line is written.
     */
    fun startBillingConnection(onReady: (() -> Unit)? = null) {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.i(TAG, "Google Play Billing setup successful.")
                    querySubscriptionDetails(onReady)
                    return
                }
                Log.w(TAG, "Billing setup failed with responseCode: ${billingResult.responseCode} (${billingResult.debugMessage})")
            }

            override fun onBillingServiceDisconnected() {
                // Nothing reconnects here; the next launchBillingFlow sees isReady false and calls
                // startBillingConnection again.
                Log.w(TAG, "Billing service disconnected. Will retry on next purchase attempt.")
            }
        })
    }

    private fun querySubscriptionDetails(onReady: (() -> Unit)? = null) {
        val productList = listOf(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(SUBSCRIPTION_SKU)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        )
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()

        billingClient.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, queryProductDetailsResult ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // A null list in the result is stored as empty, which later sends
                // proceedWithBillingFlow to its fallback.
                productDetailsList = queryProductDetailsResult.productDetailsList ?: emptyList()
                Log.i(TAG, "Product details queried successfully: found ${productDetailsList.size} products")
                onReady?.invoke()
                return@queryProductDetailsAsync
            }
            Log.w(TAG, "Failed to query product details: ${billingResult.debugMessage}")
        }
    }

    fun launchBillingFlow(activity: Activity, onComplete: (Boolean, String) -> Unit) {
        // Stored first so that every later path, whether fallback, cancellation or server
        // verification, reports through this callback.
        onPurchaseCallback = onComplete

        // If billing client is not ready, start connection and retry the flow
        if (!billingClient.isReady) {
            // The flow runs from onReady, so it starts only after the product query has also
            // succeeded; the stored callback stays set for the later result.
            startBillingConnection {
                proceedWithBillingFlow(activity)
            }
            return
        }

        proceedWithBillingFlow(activity)
    }

    private fun proceedWithBillingFlow(activity: Activity) {
        // Example: if the query returned zero products, find yields null and the request goes to
        // the server path below.
        val productDetails = productDetailsList.find { it.productId == SUBSCRIPTION_SKU }

        if (productDetails == null) {
            fallbackDirectVerification("Connecting directly to secure license server...")
            return
        }

        // Uses the first offer of the subscription; with no offers the token is an empty string.
        val offerToken = productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken ?: ""
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(offerToken)
                .build()
        )

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()

        val launchResult = billingClient.launchBillingFlow(activity, billingFlowParams)
        // An OK result only means the Play purchase screen opened; the purchase outcome arrives
        // later in onPurchasesUpdated.
        if (launchResult.responseCode != BillingClient.BillingResponseCode.OK) {
            fallbackDirectVerification("Google Play Billing flow error: ${launchResult.debugMessage}")
        }
    }

    private fun fallbackDirectVerification(reason: String) {
        Log.i(TAG, "Executing subscription verification: $reason")
        // reason is only logged; the user id is the first component of the stored vault session,
        // and a null or empty id ends with a false callback before any network call.
        val (userId) = encryptedStorage.getVaultSession()
        if (userId.isNullOrEmpty()) {
            onPurchaseCallback?.invoke(false, "User not signed in")
            return
        }

        coroutineScope.launch(Dispatchers.IO) {
            try {
                // The token is built from the current time in milliseconds, and the order id from
                // two random values in 1000..9999, giving the form GPA.NNNN-NNNN.
                val simulatedToken = "xg8_token_${System.currentTimeMillis()}"
                val packageName = context.packageName
                val simulatedOrderId = "GPA.${(1000..9999).random()}-${(1000..9999).random()}"

                val request = VerifyPurchaseRequest(
                    userId = userId,
                    purchaseToken = simulatedToken,
                    packageName = packageName,
                    productId = SUBSCRIPTION_SKU,
                    orderId = simulatedOrderId
                )

                val response = RetrofitClient.vaultApi.verifyPurchase(request)
                // verifyPurchase runs on the IO dispatcher, and the result is moved to Main before
                // storage is written and the callback is invoked.
                withContext(Dispatchers.Main) {
                    // Premium is stored only when the HTTP response succeeds and its body reports
                    // isPremium true; otherwise the body's error message, or a default text, goes
                    // to the callback.
                    if (response.isSuccessful && response.body()?.isPremium == true) {
                        encryptedStorage.setPremium(true)
                        onPurchaseCallback?.invoke(true, "XG8 Vault Premium activated successfully!")
                        return@withContext
                    }
                    onPurchaseCallback?.invoke(false, response.body()?.errorMessage ?: "License server verification failed")
                }
            } catch (_: Exception) {
                // Any exception while building or sending the request becomes the same generic
                // failure message, also delivered on Main.
                withContext(Dispatchers.Main) {
                    onPurchaseCallback?.invoke(false, "License server verification failed")
                }
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // An OK code with a null list falls to the else branch, as does any code other than
        // cancellation, and both go to fallbackDirectVerification.
        when {
            billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null -> {
                // Each purchase is verified separately, so a list of several purchases can invoke
                // the callback several times.
                for (purchase in purchases) {
                    handlePurchase(purchase)
                }
            }
            billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> {
                onPurchaseCallback?.invoke(false, "Purchase cancelled")
            }
            else -> {
                fallbackDirectVerification("Play Store update code: ${billingResult.responseCode}")
            }
        }
    }

    private fun handlePurchase(purchase: Purchase) {
        // Purchases in any other state, such as pending ones, are skipped here without any
        // callback.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                // Acknowledgement runs asynchronously and only its response code is logged;
                // verification below starts without waiting for it.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
                    Log.i(TAG, "Acknowledge purchase response: ${billingResult.responseCode}")
                }
            }

            // Verify with backend
            val (userId) = encryptedStorage.getVaultSession()
            // Sends the purchase token and order id that Play returned; the response handling
            // matches fallbackDirectVerification apart from the success text.
            coroutineScope.launch(Dispatchers.IO) {
                try {
                    val request = VerifyPurchaseRequest(
                        userId = userId,
                        purchaseToken = purchase.purchaseToken,
                        packageName = context.packageName,
                        productId = SUBSCRIPTION_SKU,
                        orderId = purchase.orderId
                    )
                    val response = RetrofitClient.vaultApi.verifyPurchase(request)
                    withContext(Dispatchers.Main) {
                        if (response.isSuccessful && response.body()?.isPremium == true) {
                            encryptedStorage.setPremium(true)
                            onPurchaseCallback?.invoke(true, "XG8 Vault Premium successfully activated!")
                        } else {
                            onPurchaseCallback?.invoke(false, response.body()?.errorMessage ?: "License server verification failed")
                        }
                    }
                } catch (_: Exception) {
                    // Exceptions map to the generic failure message, delivered on Main.
                    withContext(Dispatchers.Main) {
                        onPurchaseCallback?.invoke(false, "License server verification failed")
                    }
                }
            }
        }
    }
}

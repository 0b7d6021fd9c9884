/*
 * Declares the Retrofit endpoints for listing, creating, updating and deleting vault items, and
 * for billing status and purchase verification. None of these paths lie under api/auth/, so
 * NetworkErrorInterceptor attaches the bearer token to each one when a token is set.
 */
package app.xg8.passkeeper.data.api

import app.xg8.passkeeper.data.model.VaultItem
import app.xg8.passkeeper.data.model.VaultItemResponse
import app.xg8.passkeeper.data.model.VaultItemsResponse
import app.xg8.passkeeper.data.model.VerifyPurchaseRequest
import app.xg8.passkeeper.data.model.VerifyPurchaseResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit interface representing the protected Vault Items and billing endpoints of XG8 Vault Server.
 */
interface VaultApiService {

    /**
     * fetchVaultItems calls this and requires both isSuccessful and the body's success flag.
     */
    @GET("api/vault/items")
    suspend fun getItems(@Query("userId") userId: String): Response<VaultItemsResponse>

    @POST("api/vault/items")
    suspend fun createItem(@Body item: VaultItem): Response<VaultItemResponse>

    /**
     * The item id travels in the path, separate from the item body.
     */
    @PUT("api/vault/items/{id}")
    suspend fun updateItem(
        @Path("id") id: String,
        @Body item: VaultItem
    ): Response<VaultItemResponse>

    /**
     * The reply is read as a generic map, so callers look up its fields by name.
     */
    @DELETE("api/vault/items/{id}")
    suspend fun deleteItem(
        @Path("id") id: String,
        @Query("userId") userId: String
    ): Response<Map<String, Any>>

    /**
     * The status and verification calls share the VerifyPurchaseResponse shape.
     */
    @GET("api/billing/status")
    suspend fun getBillingStatus(
        @Query("userId") userId: String
    ): Response<VerifyPurchaseResponse>

    @POST("api/billing/verify-purchase")
    suspend fun verifyPurchase(
        @Body request: VerifyPurchaseRequest
    ): Response<VerifyPurchaseResponse>
}

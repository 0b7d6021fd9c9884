/*
 * Declares the Retrofit endpoints for version checks, registration, login, recovery, salt lookup
 * and account deletion. RetrofitClient builds the implementation. Each call returns the raw
 * Response, so callers check the status and body themselves.
 */
package app.xg8.passkeeper.data.api

import app.xg8.passkeeper.data.model.DeleteAccountRequest
import app.xg8.passkeeper.data.model.DeleteAccountResponse
import app.xg8.passkeeper.data.model.LoginRequest
import app.xg8.passkeeper.data.model.LoginResponse
import app.xg8.passkeeper.data.model.RecoveryRequest
import app.xg8.passkeeper.data.model.RegisterRequest
import app.xg8.passkeeper.data.model.RegisterResponse
import app.xg8.passkeeper.data.model.UserSaltResponse
import app.xg8.passkeeper.data.model.VersionResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit interface representing the public-facing Authentication endpoints of XG8 Vault Server.
 */
interface AuthApiService {

    /**
     * This path lies outside api/auth/, so NetworkErrorInterceptor adds a bearer token here
     * whenever one is available.
     */
    @GET("api/version")
    suspend fun checkVersion(): Response<VersionResponse>

    @POST("api/auth/register")
    suspend fun register(@Body request: RegisterRequest): Response<RegisterResponse>

    @POST("api/auth/login")
    suspend fun login(@Body request: LoginRequest): Response<LoginResponse>

    /**
     * Recovery replies with the same LoginResponse shape as login.
     */
    @POST("api/auth/recover")
    suspend fun recover(@Body request: RecoveryRequest): Response<LoginResponse>

    /**
     * The email is sent as a query parameter, which Retrofit URL-encodes into the request URL.
     */
    @GET("api/auth/user-salt")
    suspend fun getUserSalt(@Query("email") email: String): Response<UserSaltResponse>

    @POST("api/auth/delete-account")
    suspend fun deleteAccount(@Body request: DeleteAccountRequest): Response<DeleteAccountResponse>
}

/*
 * An IOException subtype carrying readable connection error text along with the underlying cause.
 */
package app.xg8.passkeeper.data.api

import java.io.IOException

class NetworkApiException(message: String, cause: Throwable? = null) : IOException(message, cause)

// Stand-in for the real XG8 Vault Server: an in-memory replacement serving only the endpoints the app calls.
package stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

private const val ISSUER = "XG8 Vault"
private val ITEM_FIELDS = listOf(
    "title", "username", "ciphertextPassword", "nonce", "tag",
    "ciphertextTotpSecret", "totpNonce", "totpTag", "url", "category", "notes"
)

private class Account(
    val userId: String,
    val email: String,
    val saltBase64: String,
    val hashSalt: ByteArray,
    val hash: ByteArray,
    val totpKey: ByteArray
)

private class HttpError(val status: Int, val body: JsonObject) : Exception()

class VaultServer(private val requestedPort: Int = 0) {
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val random = SecureRandom()
    private val accounts = HashMap<String, Account>()
    private val tokens = HashMap<String, String>()
    private val items = HashMap<String, LinkedHashMap<String, JsonObject>>()
    private var server: HttpServer? = null
    private var boundPort = requestedPort

    val port: Int get() = checkNotNull(server) { "VaultServer not started" }.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    fun start(): VaultServer {
        // Started again after stop(), it keeps its port and its accounts.
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", boundPort), 0)
        s.createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
        s.start()
        server = s
        boundPort = s.address.port
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    @Synchronized
    fun hasAccount(email: String): Boolean = accounts.containsKey(key(email))

    @Synchronized
    fun itemsOf(email: String): List<JsonObject> =
        accounts[key(email)]?.let { a -> items[a.userId]?.values?.map { it.deepCopy() } }.orEmpty()

    private fun handle(ex: HttpExchange) {
        val (status, body) = try {
            200 to synchronized(this) { route(ex) }
        } catch (e: HttpError) {
            e.status to e.body
        } catch (e: Exception) {
            500 to fail("Server error: ${e.message}")
        }
        val bytes = gson.toJson(body).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(ex: HttpExchange): JsonObject {
        val path = ex.requestURI.path.trimEnd('/')
        val method = ex.requestMethod
        val itemId = path.removePrefix("/api/vault/items/").takeIf { it != path && it.isNotEmpty() }
        return when {
            path == "/api/auth/register" && method == "POST" -> register(body(ex))
            path == "/api/auth/user-salt" && method == "GET" -> userSalt(query(ex)["email"].orEmpty())
            path == "/api/auth/login" && method == "POST" -> login(body(ex))
            path == "/api/auth/delete-account" && method == "POST" -> deleteAccount(body(ex))
            path == "/api/vault/items" && method == "GET" -> listItems(user(ex))
            path == "/api/vault/items" && method == "POST" -> saveItem(user(ex), null, body(ex))
            itemId != null && method == "PUT" -> saveItem(user(ex), itemId, body(ex))
            itemId != null && method == "DELETE" -> deleteItem(user(ex), itemId)
            path == "/api/billing/verify-purchase" && method == "POST" -> JsonObject().apply {
                addProperty("success", false)
                addProperty("isPremium", false)
                addProperty("errorMessage", "Purchase could not be verified: this stand-in server grants no premium licences.")
            }
            else -> throw HttpError(404, fail("Not found: $method $path"))
        }
    }

    private fun register(req: JsonObject): JsonObject {
        val email = req.str("email")?.trim().orEmpty()
        val password = password(req)
        if (email.isEmpty() || password.isEmpty()) throw HttpError(400, fail("Email and master password are required."))
        if (accounts.containsKey(key(email))) throw HttpError(409, fail("An account with this email address already exists."))
        val hashSalt = randomBytes(16)
        // The hash uses its own salt, so it never equals the vault key the app derives from saltBase64.
        val acc = Account(UUID.randomUUID().toString(), email, b64(randomBytes(16)), hashSalt, pbkdf2(password, hashSalt), randomBytes(20))
        accounts[key(email)] = acc
        items[acc.userId] = LinkedHashMap()
        val secret = base32(acc.totpKey)
        return session(acc).apply {
            addProperty("totpSecretBase32", secret)
            addProperty("qrCodeUri", "otpauth://totp/${enc("$ISSUER:$email")}?secret=$secret&issuer=${enc(ISSUER)}&algorithm=SHA1&digits=6&period=30")
            addProperty("emergencyRecoveryKey", randomBytes(16).joinToString("") { "%02X".format(it) }.chunked(4).joinToString("-"))
        }
    }

    private fun userSalt(email: String): JsonObject {
        val acc = accounts[key(email)] ?: throw HttpError(404, fail("User not found"))
        return JsonObject().apply {
            addProperty("success", true)
            addProperty("email", acc.email)
            addProperty("saltBase64", acc.saltBase64)
            addProperty("isTotpEnabled", true)
            addProperty("isPremium", false)
        }
    }

    private fun login(req: JsonObject): JsonObject = session(verify(req)).apply { addProperty("isTotpRequired", false) }

    private fun deleteAccount(req: JsonObject): JsonObject {
        val acc = verify(req)
        accounts.remove(key(acc.email))
        items.remove(acc.userId)
        tokens.values.removeAll { it == acc.userId }
        return JsonObject().apply {
            addProperty("success", true)
            addProperty("message", "Account and all vault data permanently deleted.")
        }
    }

    private fun listItems(userId: String): JsonObject = JsonObject().apply {
        addProperty("success", true)
        add("items", JsonArray().apply { items[userId].orEmpty().values.forEach { add(it.deepCopy()) } })
    }

    private fun saveItem(userId: String, id: String?, req: JsonObject): JsonObject {
        val store = items.getOrPut(userId) { LinkedHashMap() }
        val now = Instant.now().toString()
        val item = if (id == null) JsonObject().apply {
            addProperty("id", UUID.randomUUID().toString())
            addProperty("userId", userId)
        } else store[id] ?: throw HttpError(404, fail("Item not found"))
        // Stored exactly as sent: ciphertext, nonce and tag are never decrypted here.
        for (f in ITEM_FIELDS) item.addProperty(f, req.str(f) ?: item.str(f) ?: if (f == "category") "General" else "")
        if (id == null) item.addProperty("createdAt", now)
        item.addProperty("updatedAt", now)
        store[item.str("id")!!] = item
        return JsonObject().apply {
            addProperty("success", true)
            add("item", item.deepCopy())
        }
    }

    private fun deleteItem(userId: String, id: String): JsonObject {
        items[userId]?.remove(id) ?: throw HttpError(404, fail("Item not found"))
        return JsonObject().apply {
            addProperty("success", true)
            addProperty("message", "Item deleted")
        }
    }

    private fun verify(req: JsonObject): Account {
        val acc = accounts[key(req.str("email").orEmpty())]
        if (acc == null || !MessageDigest.isEqual(pbkdf2(password(req), acc.hashSalt), acc.hash)) {
            throw HttpError(401, fail("Invalid email or Master Password."))
        }
        val code = (req.str("totpCode")?.takeIf { it.isNotBlank() } ?: req.str("twoFactorCode")).orEmpty().trim()
        if (!totpValid(acc.totpKey, code)) {
            val msg = if (code.isEmpty()) "Enter the 6-digit 2FA code from your authenticator app." else "Invalid 6-digit 2FA code."
            throw HttpError(401, fail(msg).apply { addProperty("isTotpRequired", true) })
        }
        return acc
    }

    private fun session(acc: Account): JsonObject {
        val token = b64(randomBytes(32))
        tokens[token] = acc.userId
        return JsonObject().apply {
            addProperty("success", true)
            addProperty("userId", acc.userId)
            addProperty("email", acc.email)
            addProperty("saltBase64", acc.saltBase64)
            addProperty("derivedKeyBase64", "")
            addProperty("token", token)
            addProperty("isPremium", false)
        }
    }

    private fun user(ex: HttpExchange): String {
        val header = ex.requestHeaders.getFirst("Authorization").orEmpty()
        val token = header.takeIf { it.startsWith("Bearer ") }?.substring(7)?.trim()
        return token?.let { tokens[it] } ?: throw HttpError(401, fail("Missing or invalid bearer token."))
    }

    private fun body(ex: HttpExchange): JsonObject = try {
        JsonParser.parseString(ex.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject
    } catch (e: Exception) {
        throw HttpError(400, fail("Request body must be a JSON object."))
    }

    private fun query(ex: HttpExchange): Map<String, String> =
        ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8) to URLDecoder.decode(it.substringAfter('='), Charsets.UTF_8)
        }

    private fun password(req: JsonObject) = req.str("masterPassword")?.takeIf { it.isNotEmpty() } ?: req.str("password").orEmpty()
    private fun key(email: String) = email.trim().lowercase()
    private fun randomBytes(n: Int) = ByteArray(n).also { random.nextBytes(it) }
    private fun b64(b: ByteArray) = Base64.getEncoder().encodeToString(b)
    private fun enc(s: String) = URLEncoder.encode(s, Charsets.UTF_8).replace("+", "%20")
    private fun fail(msg: String) = JsonObject().apply {
        addProperty("success", false)
        addProperty("errorMessage", msg)
    }
    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

    private fun pbkdf2(password: String, salt: ByteArray): ByteArray =
        SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
            .generateSecret(PBEKeySpec(password.toCharArray(), salt, 120_000, 256)).encoded

    // RFC 6238: HmacSHA1, 30 s steps, one step of drift either way.
    private fun totpValid(secret: ByteArray, code: String): Boolean {
        if (!code.matches(Regex("\\d{6}"))) return false
        val step = Instant.now().epochSecond / 30
        return (-1L..1L).any { MessageDigest.isEqual(totp(secret, step + it).toByteArray(), code.toByteArray()) }
    }

    private fun totp(secret: ByteArray, counter: Long): String {
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(secret, "HmacSHA1")) }
        val h = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array())
        val o = h[h.size - 1].toInt() and 0xf
        val bin = ((h[o].toInt() and 0x7f) shl 24) or ((h[o + 1].toInt() and 0xff) shl 16) or
            ((h[o + 2].toInt() and 0xff) shl 8) or (h[o + 3].toInt() and 0xff)
        return "%06d".format(bin % 1_000_000)
    }

    private fun base32(data: ByteArray): String {
        val alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"
        val sb = StringBuilder()
        var buf = 0
        var bits = 0
        for (b in data) {
            buf = (buf shl 8) or (b.toInt() and 0xff)
            bits += 8
            while (bits >= 5) {
                sb.append(alphabet[(buf shr (bits - 5)) and 31])
                bits -= 5
            }
        }
        if (bits > 0) sb.append(alphabet[(buf shl (5 - bits)) and 31])
        return sb.toString()
    }
}

fun main(args: Array<String>) {
    val server = VaultServer(args.getOrNull(0)?.toInt() ?: 8080).start()
    println(server.baseUrl)
    Thread.currentThread().join()
}

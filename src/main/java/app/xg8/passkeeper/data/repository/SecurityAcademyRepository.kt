/*
 * Parses a JSON asset into articles with Gson and serves them from a volatile field. The field is
 * checked once without a lock and again inside one, so threads racing on the first call do not
 * both parse.
 */
package app.xg8.passkeeper.data.repository

import android.content.Context
import app.xg8.passkeeper.data.model.AcademyArticle
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.InputStreamReader

/**
 * Loads the Security Academy articles bundled in
 * `assets/security_academy.json`. Cached after the first successful load.
 */
object SecurityAcademyRepository {

    @Volatile private var cached: List<AcademyArticle>? = null

    fun getArticles(context: Context): List<AcademyArticle> {
        cached?.let { return it }
        return synchronized(this) {
            // Another thread may have filled the cache while this one waited for the lock.
            cached?.let { return it }
            val loaded = try {
                context.assets.open("security_academy.json").use { stream ->
                    InputStreamReader(stream, Charsets.UTF_8).use { reader ->
                        val type = object : TypeToken<List<AcademyArticle>>() {}.type
                        val articles = Gson().fromJson<List<AcademyArticle>>(reader, type) ?: emptyList()
                        cached = articles
                        articles
                    }
                }
            } catch (e: Exception) {
                // Failures are not cached, so the next call reads the asset again.
                emptyList()
            }
            loaded
        }
    }
}

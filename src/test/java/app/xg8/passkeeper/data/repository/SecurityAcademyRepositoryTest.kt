/*
 * Checks SecurityAcademyRepository.getArticles against the raw security_academy.json asset: the
 * same count, ids in the same order, unique ids, no blank text field and only https reference
 * links. It then checks that a second call returns the very same list object.
 */
package app.xg8.passkeeper.data.repository

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SecurityAcademyRepositoryTest {
    @Test
    fun readsEveryShippedArticleCompletelyAndCachesThem() {
        val context: Context = ApplicationProvider.getApplicationContext()
        val raw = JSONArray(context.assets.open("security_academy.json").bufferedReader().readText())
        val articles = SecurityAcademyRepository.getArticles(context)

        assertTrue(articles.isNotEmpty())
        assertEquals(raw.length(), articles.size)
        // Ids are unique only if the set of ids is as large as the list.
        assertEquals(articles.size, articles.map { it.id }.toSet().size)
        articles.forEachIndexed { i, a ->
            assertEquals(raw.getJSONObject(i).getString("id"), a.id)
            for (field in listOf(a.id, a.title, a.category, a.badge, a.summary, a.fullContent)) {
                assertTrue("blank field in ${a.id}", !field.isNullOrBlank())
            }
            // The reference link is optional; when present, the link itself is the failure
            // message.
            a.externalReferenceUrl?.let { assertTrue(it, it.startsWith("https://")) }
        }
        // assertSame checks identity, so the second call must return the cached list rather than
        // parse the file again.
        assertSame(articles, SecurityAcademyRepository.getArticles(context))
    }
}

/*
 * Opens an article's external reference URL by firing an ACTION_VIEW intent from the given context
 * when invoked as a click callback.
 */
package app.xg8.passkeeper.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri

import app.xg8.passkeeper.data.model.AcademyArticle

class AcademyArticleDetailOpenLink(
    private val article: AcademyArticle,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // A failure to start the activity is caught and ignored, so the click does nothing.
        try {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(article.externalReferenceUrl))
            )
        } catch (e: Exception) {
        }
    }
}

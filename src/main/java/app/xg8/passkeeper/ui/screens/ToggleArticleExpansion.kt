/*
 * A click callback that flips one article's expansion, using the expanded flag captured when it
 * was built.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.runtime.MutableState

import app.xg8.passkeeper.data.model.AcademyArticle

class ToggleArticleExpansion(
    private val isExpanded: Boolean,
    private val article: AcademyArticle,
    private val expandedArticleIdState: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // Collapsing clears the shared id to null, and expanding writes this article's id over any
        // other.
        expandedArticleIdState.value = if (isExpanded) null else article.id
    }
}

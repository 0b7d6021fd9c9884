/*
 * Renders one row of a lazy article list by index. It hands the card its expansion flag and two
 * callbacks that write into shared state. Because the expanded state holds a single id, expanding
 * one card collapses any other.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import app.xg8.passkeeper.data.model.AcademyArticle

class AcademyArticleListItem(
    private val items: List<AcademyArticle>,
    private val expandedArticleIdState: MutableState<String?>,
    private val selectedArticleState: MutableState<AcademyArticle?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // An index outside items throws IndexOutOfBoundsException.
        val article = items[index]
        // A null id means every card is collapsed.
        val isExpanded = expandedArticleIdState.value == article.id

        AcademyArticleCard(
            article = article,
            isExpanded = isExpanded,
            onToggleExpanded = remember(isExpanded, article) {
                ToggleArticleExpansion(
                    isExpanded = isExpanded,
                    article = article,
                    expandedArticleIdState = expandedArticleIdState
                )
            },
            onOpenModal = remember(article) {
                OpenArticleModal(
                    article = article,
                    selectedArticleState = selectedArticleState
                )
            }
        )
    }
}

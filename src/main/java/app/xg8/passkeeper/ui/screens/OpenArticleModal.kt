/*
 * A click callback that records its article as the selected one by writing it into shared state.
 * It only sets the selection and never clears it.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.runtime.MutableState

import app.xg8.passkeeper.data.model.AcademyArticle

class OpenArticleModal(
    private val article: AcademyArticle,
    private val selectedArticleState: MutableState<AcademyArticle?>
) : () -> Unit {
    override fun invoke() {
        selectedArticleState.value = article
    }
}

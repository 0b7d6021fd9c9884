/*
 * A key function that identifies an academy article by its id string.
 */
package app.xg8.passkeeper.ui.screens

import app.xg8.passkeeper.data.model.AcademyArticle

object SecurityAcademyArticleKey : (AcademyArticle) -> String {
    override fun invoke(article: AcademyArticle): String {
        return article.id
    }
}

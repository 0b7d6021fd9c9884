/*
 * Holds one article's text and category; externalReferenceUrl stays null unless a link is given.
 */
package app.xg8.passkeeper.data.model

data class AcademyArticle(
    val id: String,
    val title: String,
    val category: String,
    val badge: String,
    val summary: String,
    val fullContent: String,
    val externalReferenceUrl: String? = null
)

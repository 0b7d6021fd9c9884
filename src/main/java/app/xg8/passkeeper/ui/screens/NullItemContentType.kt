/*
 * A content-type function that ignores its argument and returns null for every item.
 */
package app.xg8.passkeeper.ui.screens

object NullItemContentType : (Any) -> Any? {
    override fun invoke(item: Any): Any? {
        return null
    }
}

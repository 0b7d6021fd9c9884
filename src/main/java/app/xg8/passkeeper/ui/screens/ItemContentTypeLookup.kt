/*
 * Turns a per-item content-type function into an index-based one by applying it to items[i].
 */
package app.xg8.passkeeper.ui.screens

class ItemContentTypeLookup(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        return contentType(items[i])
    }
}

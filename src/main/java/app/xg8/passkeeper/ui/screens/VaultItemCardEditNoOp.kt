/*
 * Serves as an edit callback that does nothing when invoked. Because it is a single object, every
 * use shares the same instance.
 */
package app.xg8.passkeeper.ui.screens

internal object VaultItemCardEditNoOp : () -> Unit {
    override fun invoke() = Unit
}

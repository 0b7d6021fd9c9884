package app.xg8.passkeeper.ui.screens

/**
 * Separate no-op object that behaves the same as VaultItemCardEditNoOp.
 */
internal object VaultItemCardDeleteNoOp : () -> Unit {
    override fun invoke() = Unit
}

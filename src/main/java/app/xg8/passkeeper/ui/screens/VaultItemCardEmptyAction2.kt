package app.xg8.passkeeper.ui.screens

/**
 * Separate no-op object that behaves the same as VaultItemCardEmptyAction1.
 */
internal object VaultItemCardEmptyAction2 : () -> Unit {
    override fun invoke() = Unit
}

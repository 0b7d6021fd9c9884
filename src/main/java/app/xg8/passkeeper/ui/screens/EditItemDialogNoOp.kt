/*
 * A shared callback that does nothing, for places that need a handler but no action.
 */
package app.xg8.passkeeper.ui.screens

internal object EditItemDialogNoOp : Function0<Unit> {
        override fun invoke() {
                // No-op
        }
}

/*
 * A shared callback that does nothing, for places that need a () -> Unit.
 */
package app.xg8.passkeeper.ui.screens

object SecurityHubNoOp : () -> Unit {
    override fun invoke() {
    }
}

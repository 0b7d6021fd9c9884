/*
 * Single shared zero-argument callback; invoking it has no effect at all.
 */
package app.xg8.passkeeper.ui.screens

object OpenSetupGuideNoOp : Function0<Unit> {
    override fun invoke() { }
}

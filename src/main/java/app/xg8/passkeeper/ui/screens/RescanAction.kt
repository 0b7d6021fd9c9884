/*
 * Callback that forwards each invocation to the view model's rescan.
 */
package app.xg8.passkeeper.ui.screens

class RescanAction(private val viewModel: SecurityHubViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.rescan()
    }
}

/*
 * Keeps one instance of each Security Hub composable lambda in an object, so callers can pass the
 * same lambda reference on every recomposition; each lambda builds its wrapper anew and draws it
 * at once.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Shared singleton instances of the SecurityHubScreen composable lambdas
object SecurityHubSingletons {

    internal val securityHubTitle: @Composable () -> Unit = { SecurityHubTitle()() }

    internal val flaggedItemIcon: @Composable () -> Unit = { FlaggedItemIcon()() }

    internal val securityTabsDivider: @Composable () -> Unit = { SecurityTabsDivider()() }

    /**
     * with(...) makes the wrapper the dispatch receiver, while the lambda's own LazyItemScope or
     * RowScope supplies the extension receiver that invoke needs.
     */
    internal val flaggedCredentialsHeader: @Composable LazyItemScope.() -> Unit = { with(FlaggedCredentialsHeader()) { invoke() } }

    internal val fixButtonContent: @Composable RowScope.() -> Unit = { with(FixButtonContent()) { invoke() } }

    internal val fullModalButtonContent: @Composable RowScope.() -> Unit = { with(FullModalButtonContent()) { invoke() } }

    internal val closeButtonContent: @Composable RowScope.() -> Unit = { with(CloseButtonContent()) { invoke() } }

    internal val openReferenceButtonContent: @Composable RowScope.() -> Unit = { with(OpenReferenceButtonContent()) { invoke() } }
}

package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// Shared singleton instances of the SecurityHubScreen composable lambdas
object `ComposableSingletons$SecurityHubScreenKt` {

    /**
     * Each call builds a new wrapper and invokes it at once. The wrappers hold no state, so only
     * these lambda values are shared between recompositions.
     */
    internal val lambda_1: @Composable () -> Unit = { SecurityHubScreenLambda1()() }

    internal val lambda_2: @Composable () -> Unit = { SecurityHubScreenLambda2()() }

    internal val lambda_3: @Composable () -> Unit = { SecurityHubScreenLambda3()() }

    /**
     * Runs the wrapper's extension invoke inside with(), so this lambda can only be called where a
     * LazyItemScope or RowScope receiver is in scope.
     */
    internal val lambda_4: @Composable LazyItemScope.() -> Unit = { with(SecurityHubScreenLambda4()) { invoke() } }

    internal val lambda_5: @Composable RowScope.() -> Unit = { with(SecurityHubScreenLambda5()) { invoke() } }

    internal val lambda_6: @Composable RowScope.() -> Unit = { with(SecurityHubScreenLambda6()) { invoke() } }

    internal val lambda_7: @Composable RowScope.() -> Unit = { with(SecurityHubScreenLambda7()) { invoke() } }

    internal val lambda_8: @Composable RowScope.() -> Unit = { with(SecurityHubScreenLambda8()) { invoke() } }
}

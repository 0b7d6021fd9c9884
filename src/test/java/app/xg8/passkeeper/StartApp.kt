package app.xg8.passkeeper

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start command (see README): starts the stand-in vault server on 127.0.0.1, launches
 * MainActivity in its host, Robolectric, pointed at that server, and prints the first screen's texts.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        println("Stand-in vault server: ${TestVault.server.baseUrl}")
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForIdle()
            println("First screen:")
            compose.onAllNodes(hasText("", substring = true), useUnmergedTree = true).fetchSemanticsNodes()
                .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }
                .forEach { println("  ${it.text}") }
        }
    }
}

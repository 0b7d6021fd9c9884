package app.xg8.passkeeper.ui.screens

import kotlin.jvm.internal.Lambda

/**
 * Takes two strings and discards both; one shared stateless instance.
 */
object SettingsScreenNoOpStrings : Lambda<Unit>(2), Function2<String, String, Unit> {
    override fun invoke(p1: String, p2: String) {}
}

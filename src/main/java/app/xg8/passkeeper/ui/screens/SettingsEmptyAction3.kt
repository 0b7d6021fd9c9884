package app.xg8.passkeeper.ui.screens

import kotlin.jvm.internal.Lambda

/**
 * Does nothing when invoked; one shared no-argument action.
 */
object SettingsEmptyAction3 : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() { }
}

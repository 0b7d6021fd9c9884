/*
 * Progress provider that always reports a complete fraction of 1.
 */
package app.xg8.passkeeper.ui.screens

object FullProgress : () -> Float {
    override fun invoke(): Float = 1f
}

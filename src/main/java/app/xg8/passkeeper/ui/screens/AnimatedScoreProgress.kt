/*
 * Supplies a progress fraction: a fixed 0.35 while scanning, otherwise the animated state's
 * current value.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.runtime.State

class AnimatedScoreProgress(private val isScanning: Boolean, private val animatedProgress: State<Float>) : () -> Float {
    override fun invoke(): Float = if (isScanning) 0.35f else animatedProgress.value
}

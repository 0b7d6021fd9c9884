/*
 * Bundles a strength label, its display colour and a numeric score.
 */
package app.xg8.passkeeper.ui.components

import androidx.compose.ui.graphics.Color

data class PasswordStrength(val label: String, val color: Color, val score: Int)

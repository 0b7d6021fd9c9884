/*
 * Draws an up or down arrow showing whether an article card is expanded, with a matching
 * accessibility description, as a composable slot lambda.
 */
package app.xg8.passkeeper.ui.screens

import android.annotation.SuppressLint
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import app.xg8.passkeeper.ui.theme.TextSecondary

@SuppressLint("ComposableNaming")
class AcademyArticleCardToggleIcon(
    private val isExpanded: Boolean
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The same flag drives the icon and the description: expanded gives an up arrow with
        // "Collapse article", and collapsed gives a down arrow with "Expand article". The tint is
        // the theme's secondary text color.
        Icon(
            imageVector = if (isExpanded) Icons.Default.KeyboardArrowUp else Icons.Default.KeyboardArrowDown,
            contentDescription = if (isExpanded) "Collapse article" else "Expand article",
            tint = TextSecondary
        )
    }
}

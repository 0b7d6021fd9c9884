/*
 * Shows an article's badge string as a small bold label, wrapped in a class that implements a
 * composable no-argument function so an instance fits a @Composable () -> Unit slot.
 */
package app.xg8.passkeeper.ui.screens

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.xg8.passkeeper.data.model.AcademyArticle

@SuppressLint("ComposableNaming")
class AcademyArticleDetailBadge(
    private val article: AcademyArticle,
    private val badgeColor: Color
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // It uses the same 11 sp bold text and 8 by 3 dp padding as the card badge, so the label
        // looks alike in both places.
        Text(
            text = article.badge,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
            color = badgeColor,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

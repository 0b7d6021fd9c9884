/*
 * Shows an article in a dialog with the badge and title in the header and a scrolling body, so
 * text of any length fits. The reference link appears when externalReferenceUrl is not null, and
 * its handler is built from the article and the current Context. Button contents are the same
 * SecurityHubSingletons objects the card uses. Closing, by the button or outside, only calls
 * onDismiss.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.xg8.passkeeper.data.model.AcademyArticle
import app.xg8.passkeeper.ui.theme.CyberCyan
import app.xg8.passkeeper.ui.theme.SurfaceCard
import app.xg8.passkeeper.ui.theme.TextPrimary
import app.xg8.passkeeper.ui.theme.TextSecondary

/** Full text of a Security Academy article, opened from its card's "Full Modal" button. */
@Composable
fun AcademyArticleDetailModal(
    article: AcademyArticle,
    onDismiss: () -> Unit
) {
    // The Context is read during composition because the link handler is built from it.
    val context = LocalContext.current
    val singletons = SecurityHubSingletons

    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = SurfaceCard,
        title = {
            Column {
                Surface(
                    shape = RoundedCornerShape(6.dp),
                    color = CyberCyan.copy(alpha = 0.15f),
                    content = { AcademyArticleDetailBadge(article, CyberCyan)() }
                )
                Spacer(Modifier.height(8.dp))
                Text(article.title, color = TextPrimary, fontWeight = FontWeight.Bold)
            }
        },
        text = {
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                Text(article.category, color = TextSecondary, fontSize = 12.sp)
                Spacer(Modifier.height(8.dp))
                Text(article.fullContent, color = TextPrimary, fontSize = 14.sp)
                // Only null hides the link; an empty URL string still shows it.
                if (article.externalReferenceUrl != null) {
                    Spacer(Modifier.height(8.dp))
                    TextButton(onClick = AcademyArticleDetailOpenLink(article, context), content = singletons.openReferenceButtonContent)
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss, content = singletons.closeButtonContent)
        }
    )
}

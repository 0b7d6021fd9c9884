/*
 * Shows one article as a card whose expanded state is owned by the caller. isExpanded decides what
 * is shown, and the header button only reports taps through onToggleExpanded. When expanded, an
 * animated section shows the full text capped at six lines, a button that calls onOpenModal, and a
 * reference link when the article has a URL. Button contents come from SecurityHubSingletons, and
 * the badge, toggle icon and link handler are built from helpers that take the article or the
 * Context.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.xg8.passkeeper.data.model.AcademyArticle
import app.xg8.passkeeper.ui.theme.CyberCyan
import app.xg8.passkeeper.ui.theme.SurfaceCard
import app.xg8.passkeeper.ui.theme.TextPrimary
import app.xg8.passkeeper.ui.theme.TextSecondary

/** One Security Academy article: summary always, an excerpt and the actions when expanded. */
@Composable
fun AcademyArticleCard(
    article: AcademyArticle,
    isExpanded: Boolean,
    onToggleExpanded: () -> Unit,
    onOpenModal: () -> Unit
) {
    // The Context is read during composition because the link handler is built from it.
    val context = LocalContext.current
    val singletons = SecurityHubSingletons

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = SurfaceCard)
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The badge helper returns a composable that is invoked at once with ().
                Surface(
                    shape = RoundedCornerShape(6.dp),
                    color = CyberCyan.copy(alpha = 0.15f),
                    content = { AcademyArticleCardBadge(article, CyberCyan)() }
                )
                Spacer(Modifier.width(8.dp))
                // weight(1f) takes the free width, pushing the toggle button to the row's end.
                Text(article.category, color = TextSecondary, fontSize = 12.sp, modifier = Modifier.weight(1f))
                // The icon helper gets isExpanded, so the icon follows the caller's state.
                IconButton(onClick = onToggleExpanded) { AcademyArticleCardToggleIcon(isExpanded)() }
            }
            Text(article.title, color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(4.dp))
            Text(article.summary, color = TextSecondary, fontSize = 13.sp)

            // When isExpanded turns false, the section animates out before it leaves the layout.
            AnimatedVisibility(visible = isExpanded) {
                Column {
                    Spacer(Modifier.height(12.dp))
                    // Long articles are cut after six lines with an ellipsis; the modal shows the
                    // complete text.
                    Text(
                        article.fullContent,
                        color = TextPrimary,
                        fontSize = 13.sp,
                        maxLines = 6,
                        overflow = TextOverflow.Ellipsis
                    )
                    Spacer(Modifier.height(12.dp))
                    Button(
                        onClick = onOpenModal,
                        modifier = Modifier.height(32.dp),
                        contentPadding = PaddingValues(horizontal = 12.dp),
                        content = singletons.fullModalButtonContent
                    )
                    // Only null hides the link; an empty URL string still shows it.
                    if (article.externalReferenceUrl != null) {
                        TextButton(onClick = AcademyArticleCardOpenLink(article, context), content = singletons.openReferenceButtonContent)
                    }
                }
            }
        }
    }
}

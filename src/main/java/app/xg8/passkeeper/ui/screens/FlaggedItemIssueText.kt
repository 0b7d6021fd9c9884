/*
 * Shows an issue title as a small bold label in a caller-chosen color, wrapped in a class that
 * implements a composable no-argument function for use as a slot lambda.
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

@SuppressLint("ComposableNaming")
class FlaggedItemIssueText(
    private val issueTitle: String,
    private val issueColor: Color
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The padding of 6 by 2 dp is tighter than the 8 by 3 dp used by the article badges.
        Text(
            text = issueTitle,
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            color = issueColor,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

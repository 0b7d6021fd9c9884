/*
 * Bold 15sp onboarding button label that reads Get Started on the last page and Next otherwise;
 * the RowScope receiver means it can only be called inside row content.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.OnboardingButtonText(isLastPage: Boolean) {
    Text(
        text = if (isLastPage) "Get Started" else "Next",
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold
    )
}

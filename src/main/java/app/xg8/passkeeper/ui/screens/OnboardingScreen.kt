/*
 * Hosts the onboarding flow: a swipeable pager fills the top, with page-indicator dots and one
 * action button below. The pager state is the single source of truth. The dots, the isLastPage
 * flag, and the button's label and action all derive from currentPage on each recomposition.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.xg8.passkeeper.ui.theme.LightBorder
import app.xg8.passkeeper.ui.theme.PureWhite
import app.xg8.passkeeper.ui.theme.XG8Magenta

@Composable
fun OnboardingScreen(onFinish: () -> Unit) {
    val context = LocalContext.current
    // OnboardingPageCount is passed as the page-count function and also called directly below, so
    // the pager, the dots and the last-page test share one count.
    val pagerState = rememberPagerState(pageCount = OnboardingPageCount)
    // This scope is tied to this composable and is handed to the button action together with
    // pagerState.
    val coroutineScope = rememberCoroutineScope()
    // With a count of 3, pages 0 and 1 give false and page 2 gives true.
    val isLastPage = pagerState.currentPage == OnboardingPageCount() - 1

    Column(
        modifier = Modifier.fillMaxSize().background(PureWhite).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // weight(1f) lets the pager take the height left over after the dots, spacer and button.
        HorizontalPager(state = pagerState, modifier = Modifier.weight(1f)) { page ->
            OnboardingPagerPage(page = page, context = context)
        }

        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The current page's dot is 10dp and magenta; the rest are 8dp in LightBorder. With 3
            // pages and page 1 showing, the sizes are 8, 10 and 8dp.
            repeat(OnboardingPageCount()) { index ->
                Box(
                    modifier = Modifier
                        .size(if (index == pagerState.currentPage) 10.dp else 8.dp)
                        .background(if (index == pagerState.currentPage) XG8Magenta else LightBorder, CircleShape)
                )
            }
        }

        Spacer(modifier = Modifier.height(24.dp))

        Button(
            onClick = OnboardingAdvanceAction(isLastPage, onFinish, coroutineScope, pagerState),
            modifier = Modifier.fillMaxWidth().height(52.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = XG8Magenta, contentColor = Color.White)
        ) {
            OnboardingButtonText(isLastPage)
        }
    }
}

/*
 * Draws two tabs, Vault Health at index 0 and Security Academy at index 1, which share one mutable
 * int state. Clicking a tab writes its index into that state. Each tab compares the state with its
 * own index to set its selection and font weight, so after recomposition only the clicked tab is
 * highlighted.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.xg8.passkeeper.ui.theme.CyberCyan
import app.xg8.passkeeper.ui.theme.TextSecondary

class SecurityTabsContent(private val selectedTabIndex: MutableIntState) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // remember keeps one click lambda per tab across recompositions; it captures the state
        // object itself, so later writes still reach the same holder. Any index other than 0 or 1
        // leaves both tabs unselected.
        Tab(
            selected = selectedTabIndex.intValue == 0,
            onClick = remember { { selectedTabIndex.intValue = 0 } },
            text = {
                Text(
                    "Vault Health",
                    fontSize = 14.sp,
                    fontWeight = if (selectedTabIndex.intValue == 0) FontWeight.Bold else FontWeight.Normal
                )
            },
            selectedContentColor = CyberCyan,
            unselectedContentColor = TextSecondary
        )
        Tab(
            selected = selectedTabIndex.intValue == 1,
            onClick = remember { { selectedTabIndex.intValue = 1 } },
            text = {
                Text(
                    "Security Academy",
                    fontSize = 14.sp,
                    fontWeight = if (selectedTabIndex.intValue == 1) FontWeight.Bold else FontWeight.Normal
                )
            },
            selectedContentColor = CyberCyan,
            unselectedContentColor = TextSecondary
        )
    }
}

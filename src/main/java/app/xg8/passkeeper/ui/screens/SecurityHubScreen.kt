/*
 * Shows a two-tab screen: an audit of the passed vault items and a list of academy articles read
 * once from SecurityAcademyRepository. Vault data goes into SecurityHubViewModel through rescan
 * and comes back as uiState, whose score, counts and weak and reused lists drive every card on the
 * audit tab. Nothing here changes vault data itself: the Fix button stores the chosen item in
 * editingItem, and EditItemDialog hands save or delete back to the caller through onSaveItem and
 * onDeleteItem, then clears that state. Article state is handed to AcademyArticleListItem, and a
 * non-null selectedArticle opens a detail modal drawn after the Scaffold.
 */
package app.xg8.passkeeper.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.xg8.passkeeper.data.model.AcademyArticle
import app.xg8.passkeeper.data.model.DecryptedVaultItem
import app.xg8.passkeeper.data.repository.SecurityAcademyRepository
import app.xg8.passkeeper.ui.theme.BackgroundDark
import app.xg8.passkeeper.ui.theme.CyberCyan
import app.xg8.passkeeper.ui.theme.DangerRed
import app.xg8.passkeeper.ui.theme.SuccessGreen
import app.xg8.passkeeper.ui.theme.SurfaceCard
import app.xg8.passkeeper.ui.theme.TextPrimary
import app.xg8.passkeeper.ui.theme.TextSecondary
import app.xg8.passkeeper.ui.theme.WarningAmber

/**
 * Vault health audit (score, weak and reused passwords, logins without 2FA) and the Security
 * Academy. The composable lambdas that capture nothing are the shared ones of
 * SecurityHubSingletons. The piece classes that implement composable function types are called,
 * not passed: Kotlin 2.1's Compose compiler gives them no working bridge for a slot to call.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SecurityHubScreen(
    vaultItems: List<DecryptedVaultItem>,
    isPremium: Boolean,
    onShowPremiumUpgrade: () -> Unit,
    onSaveItem: (String, String, String, String, String, String, String, String) -> Unit,
    onDeleteItem: (String) -> Unit,
    onBack: () -> Unit
) {
    val singletons = SecurityHubSingletons
    val context = LocalContext.current
    // Held with remember rather than a ViewModelStore, so the view model and its scan results last
    // only while this composable stays in the composition; leaving the screen discards them and
    // the next visit starts a fresh scan.
    val viewModel = remember { SecurityHubViewModel() }
    val uiState by viewModel.uiState.collectAsState()
    // Kept as a State object rather than a delegated value, because TopAppBarActions receives the
    // State itself and reads it there.
    val isScanning = viewModel.isScanning.collectAsState()
    // Index 1 shows the academy; any other value shows the audit.
    val selectedTab = remember { mutableIntStateOf(0) }
    val editingItem = remember { mutableStateOf<DecryptedVaultItem?>(null) }
    // Remembered so the Fix buttons get the same SelectEditingItem, bound to editingItem, on every
    // recomposition.
    val selectEditingItem = remember { SelectEditingItem(editingItem) }
    // Loaded once per composition with no key, so a later change of context does not reload the
    // articles.
    val articles = remember { SecurityAcademyRepository.getArticles(context) }
    val expandedArticleId = remember { mutableStateOf<String?>(null) }
    val selectedArticle = remember { mutableStateOf<AcademyArticle?>(null) }
    // Keyed on the articles list; since that list is remembered without keys, this item renderer
    // is in practice built once.
    val academyItem = remember(articles) { AcademyArticleListItem(articles, expandedArticleId, selectedArticle) }

    // The vault list is audited again whenever it changes, so a fix made here shows at once.
    LaunchedEffect(vaultItems) { viewModel.rescan(vaultItems) }
    // The system back gesture leaves through onBack, the same callback as the top bar arrow.
    BackHandler(onBack = onBack)

    // The 0–100 score becomes a 0–1 ring fraction; for example 73 gives 0.73, and the ring
    // animates there over 1000 ms from its previous value.
    val animatedProgress = animateFloatAsState(uiState.healthScore / 100f, tween(1000), label = "score")
    // Checked top-down: 80 and above is Strong, 50 to 79 is At Risk, below 50 is Critical. For
    // example 65 fails the first test and passes the second, so it shows At Risk in amber.
    val (scoreLabel, scoreColor) = when {
        uiState.healthScore >= 80 -> "Vault Health: Strong" to SuccessGreen
        uiState.healthScore >= 50 -> "Vault Health: At Risk" to WarningAmber
        else -> "Vault Health: Critical" to DangerRed
    }
    // An item that is both weak and reused appears twice, once per issue, so the list can be
    // longer than the number of distinct items.
    val flagged = uiState.weakItems.map { it to "Weak Password" } + uiState.reusedItems.map { it to "Reused Password" }

    Scaffold(
        containerColor = BackgroundDark,
        topBar = {
            TopAppBar(
                title = singletons.securityHubTitle,
                navigationIcon = { SecurityHubBackButton(onBack)() },
                actions = { TopAppBarActions(isScanning, viewModel)(this) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = BackgroundDark)
            )
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // The tab content wrapper gets the selectedTab state, and tab selection is written
            // back into that same state.
            TabRow(
                selectedTabIndex = selectedTab.intValue,
                containerColor = BackgroundDark,
                contentColor = CyberCyan,
                divider = singletons.securityTabsDivider,
                tabs = { SecurityTabsContent(selectedTab)() }
            )
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // On the academy tab only the article rows are emitted, and the early return keeps
                // every audit item below out of the list.
                if (selectedTab.intValue == 1) {
                    items(count = articles.size, key = { SecurityAcademyArticleKey(articles[it]) }) { academyItem(this, it) }
                    return@LazyColumn
                }
                item {
                    Card(colors = CardDefaults.cardColors(containerColor = SurfaceCard), shape = RoundedCornerShape(16.dp)) {
                        Column(
                            modifier = Modifier.fillMaxWidth().padding(20.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // The two indicators are stacked. The first is a full ring in the
                            // background colour that serves as the track; the second draws the
                            // score arc over it with a transparent track of its own.
                            Box(modifier = Modifier.size(160.dp), contentAlignment = Alignment.Center) {
                                CircularProgressIndicator(
                                    progress = FullProgress,
                                    modifier = Modifier.fillMaxSize(),
                                    color = BackgroundDark,
                                    strokeWidth = 12.dp
                                )
                                // While a scan runs, the arc is cyan; otherwise it takes the
                                // colour of the score band.
                                CircularProgressIndicator(
                                    progress = AnimatedScoreProgress(uiState.isScanning, animatedProgress),
                                    modifier = Modifier.fillMaxSize(),
                                    color = if (uiState.isScanning) CyberCyan else scoreColor,
                                    strokeWidth = 12.dp,
                                    trackColor = Color.Transparent
                                )
                                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                    // The number is the raw healthScore, so it jumps to the new
                                    // value while the ring is still animating.
                                    Text("${uiState.healthScore}", color = scoreColor, fontSize = 44.sp, fontWeight = FontWeight.Bold)
                                    Text("out of 100", color = TextSecondary, fontSize = 12.sp)
                                }
                            }
                            Spacer(Modifier.height(16.dp))
                            Surface(
                                shape = RoundedCornerShape(50),
                                color = BackgroundDark,
                                content = { ScoreLabel(uiState.isScanning, scoreLabel, scoreColor)() }
                            )
                            Spacer(Modifier.height(8.dp))
                            Text("${uiState.totalItems} credentials audited on this device", color = TextSecondary, fontSize = 12.sp)
                            Spacer(Modifier.height(16.dp))
                            // While scanning, the click goes to SecurityHubNoOp, so a second scan
                            // cannot be started on top of the first one.
                            Button(
                                onClick = if (uiState.isScanning) SecurityHubNoOp else RescanAction(viewModel),
                                modifier = Modifier.fillMaxWidth(),
                                colors = ButtonDefaults.buttonColors(containerColor = CyberCyan, contentColor = BackgroundDark),
                                content = VaultHealthScanButtonContent(uiState.isScanning)
                            )
                        }
                    }
                }
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Each of the three cards takes weight 1f, so they share the row width
                        // equally whatever their counts.
                        listOf(
                            Triple("Weak Passwords", uiState.weakPasswordsCount, WarningAmber),
                            Triple("Reused Groups", uiState.reusedPasswordsCount, DangerRed),
                            Triple("Logins Without 2FA", uiState.no2FACount, CyberCyan)
                        ).forEach { (label, count, color) ->
                            Card(
                                modifier = Modifier.weight(1f),
                                colors = CardDefaults.cardColors(containerColor = SurfaceCard)
                            ) {
                                Column(
                                    modifier = Modifier.fillMaxWidth().padding(12.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    Text("$count", color = color, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                                    Text(label, color = TextSecondary, fontSize = 11.sp, textAlign = TextAlign.Center)
                                }
                            }
                        }
                    }
                }
                // The header is emitted only when at least one item is flagged, so a clean vault
                // shows just the score and the stat cards.
                if (flagged.isNotEmpty()) item(content = singletons.flaggedCredentialsHeader)
                // The key joins the issue text and the item id, so the same item listed as both
                // weak and reused still gets two distinct keys, as LazyColumn requires.
                items(flagged, key = { (item, issue) -> issue + item.id }) { (item, issue) ->
                    val issueColor = if (issue == "Weak Password") WarningAmber else DangerRed
                    ListItem(
                        modifier = Modifier.clip(RoundedCornerShape(12.dp)),
                        headlineContent = { Text(item.title, fontWeight = FontWeight.Bold) },
                        supportingContent = { Text(item.username) },
                        leadingContent = singletons.flaggedItemIcon,
                        trailingContent = {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Surface(
                                    shape = RoundedCornerShape(6.dp),
                                    color = issueColor.copy(alpha = 0.15f),
                                    content = { FlaggedItemIssueText(issue, issueColor)() }
                                )
                                // Fixing from the audit is a PRO feature.
                                TextButton(
                                    onClick = { if (isPremium) selectEditingItem(item) else onShowPremiumUpgrade() },
                                    content = singletons.fixButtonContent
                                )
                            }
                        },
                        colors = ListItemDefaults.colors(
                            containerColor = SurfaceCard,
                            headlineColor = TextPrimary,
                            supportingColor = TextSecondary
                        )
                    )
                }
            }
        }
    }

    // Drawn after the Scaffold so the modal sits above the whole screen; dismissing it clears
    // selectedArticle, which removes it on the next recomposition.
    selectedArticle.value?.let { article ->
        AcademyArticleDetailModal(article = article, onDismiss = { selectedArticle.value = null })
    }

    // On save, the editing item's id goes first, followed by the seven edited fields, which fills
    // onSaveItem's eight strings. Both save and delete clear editingItem after the callback, so
    // the dialog closes either way.
    editingItem.value?.let { item ->
        EditItemDialog(
            item = item,
            onDismiss = { editingItem.value = null },
            onSave = { title, username, password, totpSecret, url, category, notes ->
                onSaveItem(item.id, title, username, password, totpSecret, url, category, notes)
                editingItem.value = null
            },
            onDelete = {
                onDeleteItem(item.id)
                editingItem.value = null
            }
        )
    }
}

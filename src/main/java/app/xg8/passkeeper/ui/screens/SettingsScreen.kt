/*
 * Shows the settings page as a scrolling column of cards: account, security tools, session
 * controls and a danger zone, plus an import dialog and a delete-account dialog, each toggled by a
 * boolean state. Every real action leaves through a callback parameter or an Android intent. Local
 * state holds only dialog visibility and the text typed into the dialogs. Small handler classes
 * are built with those state holders and passed as click and value-change handlers. Several
 * callbacks default to shared no-op objects, so callers may omit them.
 */
package app.xg8.passkeeper.ui.screens

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.xg8.passkeeper.data.api.RetrofitClient
import app.xg8.passkeeper.data.model.DecryptedVaultItem
import app.xg8.passkeeper.ui.theme.CyberCyan
import app.xg8.passkeeper.ui.theme.InputBorder
import app.xg8.passkeeper.ui.theme.LightBorder
import app.xg8.passkeeper.ui.theme.PureWhite
import app.xg8.passkeeper.ui.theme.Red500
import app.xg8.passkeeper.ui.theme.TextDark
import app.xg8.passkeeper.ui.theme.TextMuted
import app.xg8.passkeeper.ui.theme.XG8Magenta

/**
 * The top bar arrow calls onBack, but the system back gesture calls onExit, so the two ways back
 * can lead to different places.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    activeUserEmail: String,
    items: List<DecryptedVaultItem>,
    isBiometricsEnabled: Boolean,
    onToggleBiometrics: (Boolean) -> Unit,
    onBack: () -> Unit,
    onSignOut: () -> Unit,
    onLock: () -> Unit,
    onExit: () -> Unit,
    onDeleteAccount: (String, String) -> Unit = SettingsScreenNoOpStrings,
    onImportVault: (String) -> Unit,
    onOpenSetupGuide: () -> Unit = OpenSetupGuideNoOp,
    isPremium: Boolean = false,
    onShowPremiumUpgrade: () -> Unit = ShowPremiumUpgradeNoOp,
    onOpenSecurityHub: () -> Unit = OpenSecurityHubNoOp
) {
    val context = LocalContext.current
    // Each dialog is open only while its flag is true; clearing the flag removes the dialog on the
    // next recomposition.
    val showImportModal = remember { mutableStateOf(false) }
    // DismissImportModal receives only the visibility flag, so cancelling leaves this text in
    // place, and reopening the dialog shows what was typed before.
    val importText = remember { mutableStateOf("") }
    val showDeleteAccountDialog = remember { mutableStateOf(false) }
    // The master password and the 2FA code are shared by the danger-zone content, the dialog
    // fields and the confirm handler.
    val deleteMasterPassword = remember { mutableStateOf("") }
    val deleteTotpCode = remember { mutableStateOf("") }
    // Controls only the password field's masking; it does not change the stored text.
    val showDeletePasswordText = remember { mutableStateOf(false) }

    BackHandler(onBack = onExit)

    // The colours, border and wide-button modifier are shared by the cards and buttons below; the
    // 48 dp minimum height gives every full-width button the same touch size.
    val cardColors = CardDefaults.cardColors(containerColor = PureWhite)
    val cardBorder = BorderStroke(1.dp, LightBorder)
    val wideButton = Modifier.fillMaxWidth().heightIn(min = 48.dp)

    Scaffold(
        topBar = {
            TopAppBar(
                title = { SettingsTitle()() },
                navigationIcon = { IconButton(onClick = onBack) { SettingsBackIcon()() } },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = XG8Magenta)
            )
        },
        containerColor = PureWhite
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Card(colors = cardColors, border = cardBorder, shape = RoundedCornerShape(16.dp)) {
                Column(modifier = Modifier.padding(16.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("Signed in as", color = TextMuted, fontSize = 13.sp)
                        // The PRO badge appears only for premium users, and the upgrade link below
                        // only for others, so exactly one of the two is shown.
                        if (isPremium) {
                            Spacer(Modifier.width(8.dp))
                            Box(Modifier.background(XG8Magenta, RoundedCornerShape(6.dp))) { ProBadgeText() }
                        }
                    }
                    Text(activeUserEmail, color = TextDark, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    // Counts the items passed to this screen, not anything fetched here.
                    Text("${items.size} encrypted items in your vault", color = TextMuted, fontSize = 13.sp)
                    if (!isPremium) {
                        TextButton(onClick = onShowPremiumUpgrade) {
                            Text("👑 Upgrade to Premium", color = XG8Magenta, fontWeight = FontWeight.Bold)
                        }
                    }
                    Spacer(Modifier.height(8.dp))
                    OutlinedButton(
                        onClick = onSignOut,
                        modifier = wideButton,
                        shape = RoundedCornerShape(12.dp),
                        border = BorderStroke(1.dp, InputBorder)
                    ) { SignOutButtonContent() }
                }
            }

            Card(colors = cardColors, border = cardBorder, shape = RoundedCornerShape(16.dp)) {
                Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text("Biometric Quick Unlock", color = TextDark, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                            Text("Unlock your vault with your fingerprint instead of the Master Password.", color = TextMuted, fontSize = 13.sp)
                        }
                        // The switch shows isBiometricsEnabled and only reports taps, so it stays
                        // where it is until the caller updates that value.
                        Switch(
                            checked = isBiometricsEnabled,
                            onCheckedChange = onToggleBiometrics,
                            colors = SwitchDefaults.colors(checkedTrackColor = XG8Magenta)
                        )
                    }
                    OutlinedButton(
                        onClick = onOpenSecurityHub,
                        modifier = wideButton,
                        shape = RoundedCornerShape(12.dp),
                        border = BorderStroke(1.dp, CyberCyan)
                    ) { SecurityHubButtonContent() }
                    OutlinedButton(
                        onClick = onOpenSetupGuide,
                        modifier = wideButton,
                        shape = RoundedCornerShape(12.dp),
                        border = BorderStroke(1.dp, XG8Magenta)
                    ) { AutofillGuideButtonContent() }
                    // Opens RetrofitClient.baseUrl in a browser. Any exception from parsing or
                    // from startActivity, such as no app able to handle the URL, is caught and
                    // shown as a short toast instead of crashing.
                    OutlinedButton(
                        onClick = {
                            try {
                                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(RetrofitClient.baseUrl)))
                            } catch (_: Exception) {
                                Toast.makeText(context, "No browser available to open the Web Vault", Toast.LENGTH_SHORT).show()
                            }
                        },
                        modifier = wideButton,
                        shape = RoundedCornerShape(12.dp),
                        border = BorderStroke(1.dp, InputBorder)
                    ) { WebVaultButtonContent() }
                    OutlinedButton(
                        onClick = { showImportModal.value = true },
                        modifier = wideButton,
                        shape = RoundedCornerShape(12.dp),
                        border = BorderStroke(1.dp, InputBorder)
                    ) { ImportItemsButtonContent() }
                }
            }

            // Lock and sign-out are forwarded unchanged; the session card adds no state of its
            // own.
            Card(colors = cardColors, border = cardBorder, shape = RoundedCornerShape(16.dp)) {
                SessionControlsContent(onLockClick = onLock, onSignOutClick = onSignOut)
            }

            Card(
                colors = CardDefaults.cardColors(containerColor = Red500.copy(alpha = 0.05f)),
                border = BorderStroke(1.dp, Red500.copy(alpha = 0.4f)),
                shape = RoundedCornerShape(16.dp)
            ) {
                // The danger-zone content gets the same password, code and flag states that the
                // delete dialog later reads.
                DangerZoneContent(deleteMasterPassword, deleteTotpCode, showDeleteAccountDialog)
                // The click handler is built from both input fields and the dialog flag, so one
                // object can reset the fields and open the dialog.
                OutlinedButton(
                    onClick = ClearDeleteFields(deleteMasterPassword, deleteTotpCode, showDeleteAccountDialog),
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp).then(wideButton),
                    shape = RoundedCornerShape(12.dp),
                    border = BorderStroke(1.dp, Red500),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = Red500)
                ) { DeleteAccountButtonContent() }
            }
        }
    }

    if (showImportModal.value) {
        // Save is enabled only when the text has at least one non-whitespace character;
        // ImportVaultClick gets the callback, the text and the flag, so it has what it needs to
        // pass the text on and close the dialog.
        AlertDialog(
            onDismissRequest = DismissImportModal(showImportModal),
            title = { Text("Import Vault Items", color = TextDark, fontWeight = FontWeight.Bold) },
            text = {
                Column {
                    // Fields are split by commas. The first three are needed, and the trailing
                    // ones are optional in order, so an empty field between two commas skips notes
                    // but keeps website and category in their positions.
                    Text(
                        "One item per line: title,username,password[,notes[,website[,category]]]. Each item is encrypted on this device before upload.",
                        color = TextMuted,
                        fontSize = 13.sp
                    )
                    Spacer(Modifier.height(12.dp))
                    OutlinedTextField(
                        value = importText.value,
                        onValueChange = ImportTextSetter(importText),
                        placeholder = { Text("GitHub,me@example.com,s3cret!,,github.com,Logins") },
                        modifier = Modifier.fillMaxWidth().heightIn(min = 160.dp),
                        shape = RoundedCornerShape(12.dp)
                    )
                }
            },
            confirmButton = {
                Button(
                    onClick = ImportVaultClick(onImportVault, importText, showImportModal),
                    enabled = importText.value.isNotBlank(),
                    colors = ButtonDefaults.buttonColors(containerColor = XG8Magenta, contentColor = Color.White),
                    shape = RoundedCornerShape(10.dp)
                ) { EncryptSaveButtonContent() }
            },
            dismissButton = {
                TextButton(onClick = DismissImportModal(showImportModal)) { CancelButtonContent() }
            },
            containerColor = Color.White,
            shape = RoundedCornerShape(20.dp)
        )
    }

    if (showDeleteAccountDialog.value) {
        // Tapping outside and Cancel share HideDeleteAccountDialog, which is given only the flag,
        // so the typed password and code remain until something else clears them.
        AlertDialog(
            onDismissRequest = HideDeleteAccountDialog(showDeleteAccountDialog),
            title = { Text("Delete Account Permanently?", color = Red500, fontWeight = FontWeight.Bold) },
            text = {
                Column {
                    Text(
                        "This erases your account and every encrypted vault item on the server. It cannot be undone.",
                        color = TextDark,
                        fontSize = 14.sp
                    )
                    Spacer(Modifier.height(12.dp))
                    // The password is masked unless the trailing button has set
                    // showDeletePasswordText; the Password keyboard type keeps keyboards from
                    // suggesting or learning the text.
                    OutlinedTextField(
                        value = deleteMasterPassword.value,
                        onValueChange = DeleteMasterPasswordSetter(deleteMasterPassword),
                        label = { Text("Master Password") },
                        singleLine = true,
                        visualTransformation = if (showDeletePasswordText.value) VisualTransformation.None else PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                        trailingIcon = { DeletePasswordVisibilityButton(showDeletePasswordText)() },
                        modifier = Modifier.fillMaxWidth()
                    )
                    Spacer(Modifier.height(8.dp))
                    // The numeric password keyboard suits digit codes, and the label marks the
                    // field as needed only when 2FA is on.
                    OutlinedTextField(
                        value = deleteTotpCode.value,
                        onValueChange = DeleteTotpCodeSetter(deleteTotpCode),
                        label = { Text("2FA Code (if enabled)") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            },
            confirmButton = {
                Button(
                    onClick = DeleteAccountConfirm(context, onDeleteAccount, deleteMasterPassword, showDeleteAccountDialog, deleteTotpCode),
                    colors = ButtonDefaults.buttonColors(containerColor = Red500, contentColor = Color.White),
                    shape = RoundedCornerShape(10.dp)
                ) { with(PermanentlyDeleteLabel()) { invoke() } }
            },
            dismissButton = {
                TextButton(onClick = HideDeleteAccountDialog(showDeleteAccountDialog)) {
                    // The Cancel label is drawn through the wrapper's extension invoke, which
                    // needs the button's RowScope receiver supplied by with().
                    with(CancelDeleteLabel()) { invoke() }
                }
            },
            containerColor = Color.White,
            shape = RoundedCornerShape(20.dp)
        )
    }
}

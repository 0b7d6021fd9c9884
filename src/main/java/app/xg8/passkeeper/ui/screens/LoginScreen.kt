/*
 * Draws the unlock screen and reports the user's choices upward through callbacks. It holds only
 * the typed text and the password-visibility flag. Loading, error text, the 2FA step and the
 * biometric offer all come from parameters, so the caller decides which parts show. A login
 * attempt passes the email, the master password and either the 2FA code or an empty string to
 * onLogin.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.xg8.passkeeper.ui.theme.InputBorder
import app.xg8.passkeeper.ui.theme.PureWhite
import app.xg8.passkeeper.ui.theme.TextDark
import app.xg8.passkeeper.ui.theme.TextMuted
import app.xg8.passkeeper.ui.theme.XG8Magenta

@Composable
fun LoginScreen(
    lastUsedEmail: String,
    onLogin: (String, String, String) -> Unit,
    onRegisterClick: () -> Unit,
    onForgotPassword: () -> Unit,
    onBiometricUnlock: () -> Unit,
    isLoading: Boolean,
    errorMessage: String,
    showOfferQuickUnlock: Boolean,
    onDismissBiometricOffer: () -> Unit,
    isTotpRequired: Boolean,
    onCancelTotp: () -> Unit
) {
    // Seeded once from lastUsedEmail. remember has no key, so a later change to lastUsedEmail does
    // not replace what is in the field.
    val email = remember { mutableStateOf(lastUsedEmail) }
    val masterPassword = remember { mutableStateOf("") }
    val showMasterPassword = remember { mutableStateOf(false) }
    val totpCode = remember { mutableStateOf("") }

    // verticalScroll comes before padding, so the 24dp padding scrolls along with the content
    // instead of staying fixed at the edges.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(PureWhite)
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Spacer(modifier = Modifier.height(32.dp))
        Icon(Icons.Default.Lock, contentDescription = null, modifier = Modifier.size(56.dp), tint = XG8Magenta)
        Spacer(modifier = Modifier.height(16.dp))
        Text("XG8 PassKeeper", color = TextDark, fontSize = 26.sp, fontWeight = FontWeight.Bold)
        Text("Unlock your zero-knowledge vault", color = TextMuted, fontSize = 14.sp)
        Spacer(modifier = Modifier.height(28.dp))

        // The listener is remembered, so one EmailChangeListener instance serves every
        // recomposition.
        OutlinedTextField(
            value = email.value,
            onValueChange = remember { EmailChangeListener(email) },
            label = { Text("Email") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            shape = RoundedCornerShape(12.dp),
            modifier = Modifier.fillMaxWidth()
        )
        Spacer(modifier = Modifier.height(12.dp))
        // Masked until showMasterPassword is true. VisibilityToggleButton is built around that
        // state and invoked in place as the trailing icon.
        OutlinedTextField(
            value = masterPassword.value,
            onValueChange = remember { MasterPasswordChangeListener(masterPassword) },
            label = { Text("Master Password") },
            singleLine = true,
            visualTransformation = if (showMasterPassword.value) VisualTransformation.None else PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            trailingIcon = { VisibilityToggleButton(showMasterPassword)() },
            shape = RoundedCornerShape(12.dp),
            modifier = Modifier.fillMaxWidth()
        )

        // Shown only while the caller sets isTotpRequired. totpCode keeps its value if the block
        // is hidden and shown again, unless the cancel button below clears it.
        if (isTotpRequired) {
            Spacer(modifier = Modifier.height(12.dp))
            Text("Two-factor authentication is enabled. Enter the 6-digit code from your authenticator app.", color = TextMuted, fontSize = 13.sp)
            Spacer(modifier = Modifier.height(8.dp))
            // Input is filtered to digits and cut to six, e.g. pasting "12 34-5678" stores
            // "123456".
            OutlinedTextField(
                value = totpCode.value,
                onValueChange = { totpCode.value = it.filter(Char::isDigit).take(6) },
                label = { Text("2FA Code") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                shape = RoundedCornerShape(12.dp),
                modifier = Modifier.fillMaxWidth()
            )
        }

        // A blank or whitespace-only message shows nothing, so the caller can clear errors by
        // passing an empty string.
        if (errorMessage.isNotBlank()) {
            ErrorText(errorMessage)()
        }
        Spacer(modifier = Modifier.height(16.dp))

        // The button needs a non-blank email and a non-empty password, so a password of spaces
        // passes while an email of spaces does not. The 2FA code length is not checked, and the
        // code is sent only while isTotpRequired is true.
        Button(
            onClick = { onLogin(email.value, masterPassword.value, if (isTotpRequired) totpCode.value else "") },
            enabled = !isLoading && email.value.isNotBlank() && masterPassword.value.isNotEmpty(),
            modifier = Modifier.fillMaxWidth().height(52.dp),
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = XG8Magenta, contentColor = Color.White)
        ) {
            // While loading, the spinner replaces the label, and the same flag disables the
            // button, so repeat taps do not call onLogin again.
            if (isLoading) {
                CircularProgressIndicator(modifier = Modifier.size(22.dp), color = Color.White, strokeWidth = 2.dp)
            } else {
                Text(if (isTotpRequired) "Verify 2FA & Unlock" else "Unlock Vault", fontWeight = FontWeight.Bold, fontSize = 15.sp)
            }
        }

        // totpCode is cleared before onCancelTotp runs, so a later 2FA prompt starts empty.
        if (isTotpRequired) {
            TextButton(onClick = {
                totpCode.value = ""
                onCancelTotp()
            }) {
                Text("Cancel 2FA Verification", color = TextMuted)
            }
        }

        // Whether the row shows depends only on showOfferQuickUnlock. Dismiss just reports to the
        // caller, which must turn the flag off for the row to go away.
        if (showOfferQuickUnlock) {
            Spacer(modifier = Modifier.height(12.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(XG8Magenta.copy(alpha = 0.08f), RoundedCornerShape(12.dp))
                    .padding(start = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The message takes weight(1f), leaving the Dismiss button its natural width at
                // the end of the row.
                Text(
                    "Biometric Quick Unlock is ready. Tap the fingerprint button to open your vault.",
                    color = TextDark,
                    fontSize = 13.sp,
                    modifier = Modifier.weight(1f)
                )
                TextButton(onClick = onDismissBiometricOffer) {
                    Text("Dismiss", color = TextMuted)
                }
            }
        }

        Spacer(modifier = Modifier.height(12.dp))
        // This button does not depend on the text fields. It is enabled whenever the screen is not
        // loading, even with empty email and password.
        OutlinedButton(
            onClick = onBiometricUnlock,
            enabled = !isLoading,
            shape = RoundedCornerShape(12.dp),
            border = BorderStroke(1.dp, InputBorder),
            colors = ButtonDefaults.outlinedButtonColors(contentColor = XG8Magenta)
        ) {
            Icon(Icons.Default.Fingerprint, contentDescription = "Biometric unlock", modifier = Modifier.size(20.dp))
            Spacer(modifier = Modifier.width(6.dp))
            UnlockButtonLabel()
        }

        Spacer(modifier = Modifier.height(20.dp))
        // Both navigation buttons only call their callbacks; the entered text is not passed on.
        TextButton(onClick = onForgotPassword) {
            Text("Forgot Master Password?", color = TextMuted)
        }
        TextButton(onClick = onRegisterClick) {
            Text("Create a New Vault Account", color = XG8Magenta, fontWeight = FontWeight.SemiBold)
        }
    }
}

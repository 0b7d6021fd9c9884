/*
 * Draws the vault sign-up screen in two modes chosen by registrationResponse. While it is null,
 * the screen shows an email field and a master password entered twice. Once it is set, the screen
 * shows the one-time recovery and 2FA details with a button to continue. The form keeps its text,
 * visibility and mismatch states locally and sends the email and password to onRegister only after
 * the two passwords match. A private scorer rates the master password for the live strength bar.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.xg8.passkeeper.data.model.RegisterResponse
import app.xg8.passkeeper.ui.components.PasswordStrength
import app.xg8.passkeeper.ui.theme.CyberCyan
import app.xg8.passkeeper.ui.theme.Emerald500
import app.xg8.passkeeper.ui.theme.LightBorder
import app.xg8.passkeeper.ui.theme.PureWhite
import app.xg8.passkeeper.ui.theme.Red500
import app.xg8.passkeeper.ui.theme.TextDark
import app.xg8.passkeeper.ui.theme.TextMuted
import app.xg8.passkeeper.ui.theme.WarningAmber
import app.xg8.passkeeper.ui.theme.XG8Magenta

@Composable
fun RegisterScreen(
    onRegister: (String, String) -> Unit,
    onBackToLogin: () -> Unit,
    onLoginSuccess: (RegisterResponse) -> Unit,
    isLoading: Boolean,
    errorMessage: String,
    registrationResponse: RegisterResponse?
) {
    // All five states are unkeyed and sit outside the mode switch, so they persist while the
    // screen stays composed, including after the switch to the results mode.
    val email = remember { mutableStateOf("") }
    val masterPassword = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }
    val showPassword = remember { mutableStateOf(false) }
    // Set only by the Create button's click check; empty means there is no mismatch to show.
    val mismatchError = remember { mutableStateOf("") }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(PureWhite)
            .verticalScroll(rememberScrollState())
            .padding(24.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // BackButtonContent wraps onBackToLogin and is invoked in place; it appears in both
            // modes.
            BackButtonContent(onBackToLogin)()
            Text("Create Your Vault", color = TextDark, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(modifier = Modifier.height(16.dp))

        // A non-null response switches the whole body to the results view, and the form and its
        // button are not composed.
        if (registrationResponse != null) {
            Text("✅ Vault Created", color = Emerald500, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                "Save these details offline now. They are shown only once, and XG8 cannot recover your account without them.",
                color = TextMuted,
                fontSize = 13.sp
            )
            // Three label-value pairs. A pair whose value is null or empty is skipped, so a
            // response without a QR URI, for example, shows only two blocks.
            listOf(
                "Emergency Recovery Key" to registrationResponse.emergencyRecoveryKey,
                "2FA Secret (add it to your authenticator app)" to registrationResponse.totpSecretBase32,
                "2FA Setup URI" to registrationResponse.qrCodeUri
            ).forEach { (label, value) ->
                if (!value.isNullOrEmpty()) {
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(label, color = TextDark, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    Spacer(modifier = Modifier.height(6.dp))
                    // SelectionContainer lets the user select and copy the monospace value.
                    SelectionContainer {
                        Text(
                            value,
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(LightBorder.copy(alpha = 0.5f), RoundedCornerShape(10.dp))
                                .padding(12.dp),
                            color = TextDark,
                            fontFamily = FontFamily.Monospace,
                            fontSize = 13.sp
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(24.dp))
            // Passes the same response back to the caller; nothing on this screen checks that the
            // keys were saved.
            Button(
                onClick = { onLoginSuccess(registrationResponse) },
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = XG8Magenta, contentColor = Color.White)
            ) {
                Text("I've Saved My Keys, Open Vault", fontWeight = FontWeight.Bold, fontSize = 15.sp)
            }
        } else {
            // One transformation serves both password fields, so the single toggle on the master
            // field shows or hides both at once.
            val passwordTransformation = if (showPassword.value) VisualTransformation.None else PasswordVisualTransformation()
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
            OutlinedTextField(
                value = masterPassword.value,
                onValueChange = remember { MasterPasswordChangeListener(masterPassword) },
                label = { Text("Master Password") },
                singleLine = true,
                visualTransformation = passwordTransformation,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                trailingIcon = { VisibilityToggleButton(showPassword)() },
                shape = RoundedCornerShape(12.dp),
                modifier = Modifier.fillMaxWidth()
            )
            // The meter appears only once something is typed. Progress is score / 4, so a score of
            // 2 fills half the bar.
            if (masterPassword.value.isNotEmpty()) {
                val strength = passwordStrength(masterPassword.value)
                Spacer(modifier = Modifier.height(8.dp))
                LinearProgressIndicator(
                    progress = { strength.score / 4f },
                    modifier = Modifier.fillMaxWidth().height(6.dp),
                    color = strength.color,
                    trackColor = LightBorder
                )
                // strength.color also colours this label, so the bar and the text match.
                Text("Strength: ${strength.label}", color = strength.color, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            }
            Spacer(modifier = Modifier.height(12.dp))
            OutlinedTextField(
                value = confirmPassword.value,
                onValueChange = remember { ConfirmPasswordChangeListener(confirmPassword) },
                label = { Text("Confirm Master Password") },
                singleLine = true,
                visualTransformation = passwordTransformation,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                shape = RoundedCornerShape(12.dp),
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                "Your Master Password never leaves this device and cannot be reset. Choose one you will remember.",
                color = TextMuted,
                fontSize = 12.sp
            )

            // A local mismatch message takes priority; the caller's errorMessage shows only while
            // mismatchError is empty.
            val shownError = mismatchError.value.ifEmpty { errorMessage }
            if (shownError.isNotBlank()) {
                ErrorText(shownError)()
            }
            Spacer(modifier = Modifier.height(16.dp))
            // The match check runs on click, not as the user types, and a stale mismatch message
            // stays until the next click. enabled ignores the confirm field, so an empty
            // confirmation is caught here as a mismatch.
            Button(
                onClick = {
                    if (masterPassword.value != confirmPassword.value) {
                        mismatchError.value = "Master Passwords do not match."
                    } else {
                        mismatchError.value = ""
                        // mismatchError is cleared first, so the caller's errorMessage can show
                        // again for this attempt.
                        onRegister(email.value, masterPassword.value)
                    }
                },
                enabled = !isLoading && email.value.isNotBlank() && masterPassword.value.isNotEmpty(),
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = XG8Magenta, contentColor = Color.White)
            ) {
                // While loading, the button shows a spinner, and the same flag disables it.
                if (isLoading) {
                    CircularProgressIndicator(modifier = Modifier.size(22.dp), color = Color.White, strokeWidth = 2.dp)
                } else {
                    Text("Create Encrypted Vault", fontWeight = FontWeight.Bold, fontSize = 15.sp)
                }
            }
        }
    }
}

/** Scores 0-4: length of 12+, mixed case, a digit, a symbol; under 8 characters stays at 0. */
private fun passwordStrength(password: String): PasswordStrength {
    // Scoring examples: "abcdefgh" passes none of the tests and scores 0. "Passw0rd!" (9
    // characters) has mixed case, a digit and a symbol but is under 12, so it scores 3.
    // "Abcdefgh123!" (12 characters) scores 4. Spaces count as symbols because they are neither
    // letters nor digits.
    val score = if (password.length < 8) 0 else listOf(
        password.length >= 12,
        password.any(Char::isUpperCase) && password.any(Char::isLowerCase),
        password.any(Char::isDigit),
        password.any { !it.isLetterOrDigit() }
    ).count { it }
    // Scores 0 and 1 both map to Weak. The else arm catches 4, the highest score the four tests
    // can give.
    return when (score) {
        0, 1 -> PasswordStrength("Weak", Red500, score)
        2 -> PasswordStrength("Fair", WarningAmber, score)
        3 -> PasswordStrength("Good", CyberCyan, score)
        else -> PasswordStrength("Strong", Emerald500, score)
    }
}

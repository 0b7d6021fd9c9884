/*
 * Shared two-string callback that accepts a password and TOTP code, ignoring both.
 */
package app.xg8.passkeeper.ui.screens

object SettingsScreenNoOpStrings : Function2<String, String, Unit> {
    override fun invoke(password: String, totpCode: String) {}
}

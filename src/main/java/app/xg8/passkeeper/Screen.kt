/*
 * Lists the seven screen identifiers, from onboarding through the security hub.
 */
package app.xg8.passkeeper

enum class Screen {
    ONBOARDING, LOGIN, REGISTER, VAULT, SETTINGS, SETUP_GUIDE, SECURITY_HUB
}

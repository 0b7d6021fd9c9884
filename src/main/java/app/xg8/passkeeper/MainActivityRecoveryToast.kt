/*
 * A function object that shows a long toast directing the user to account recovery on the web
 * portal.
 */
package app.xg8.passkeeper

import android.widget.Toast

class MainActivityRecoveryToast(
    private val activity: MainActivity
) : () -> Unit {
    override fun invoke() {
        Toast.makeText(activity, "Use Account Recovery Key on Web Portal", Toast.LENGTH_LONG).show()
    }
}

/*
 * Gathers the seven field states of the edit dialog and passes their values to onSave when
 * invoked. The values are read at call time, not when the object is built, so the latest edits are
 * the ones sent.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.runtime.MutableState

internal class EditItemDialogSave(
        private val onSave: Function7<String, String, String, String, String, String, String, Unit>,
        private val title: MutableState<String>,
        private val username: MutableState<String>,
        private val password: MutableState<String>,
        private val totpSecret: MutableState<String>,
        private val url: MutableState<String>,
        private val category: MutableState<String>,
        private val notes: MutableState<String>
) : Function0<Unit> {
        override fun invoke() {
                // The arguments go in the order title, username, password, totpSecret, url,
                // category, notes; since all seven are plain strings, swapping two would still
                // compile.
                onSave(
                        title.value,
                        username.value,
                        password.value,
                        totpSecret.value,
                        url.value,
                        category.value,
                        notes.value
                )
        }
}

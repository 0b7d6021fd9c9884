/*
 * Stores each edit of the title field into title as typed, with no trimming or length check.
 */
package app.xg8.passkeeper.ui.screens

import androidx.compose.runtime.MutableState

internal class EditItemDialogTitleChanged(
        private val title: MutableState<String>
) : Function1<String, Unit> {
        override fun invoke(text: String) {
                title.value = text
        }
}

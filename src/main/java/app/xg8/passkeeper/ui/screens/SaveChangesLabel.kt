package app.xg8.passkeeper.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Label for the save changes button. */
@Composable
fun RowScope.SaveChangesLabel() {
    // With no explicit style, the text takes the surrounding text style; RowScope limits callers
    // to Row content.
    Text("Save Changes")
}

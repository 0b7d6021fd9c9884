package app.xg8.passkeeper.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * surfaceTint is transparent so Material 3 elevated surfaces stay pure white instead of picking up
 * a primary-coloured tint.
 */
private val LightColorScheme = lightColorScheme(
    primary = XG8Magenta,             
    onPrimary = PureWhite,            
    
    secondary = XG8Black,    
    onSecondary = Color.White,
    
    background = PureWhite,            // BACKGROUND UTAMA PUTIH BERSIH
    onBackground = DarkText,           // Teks di atas latar putih
    
    surface = PureWhite,               // BACKGROUND KARTU PUTIH BERSIH
    onSurface = DarkText,              // Teks di atas permukaan kartu putih
    surfaceVariant = PureWhite,
    onSurfaceVariant = DarkText,
    surfaceTint = Color.Transparent,
    
    error = Red500
)

@Composable
fun XG8Theme(
    content: @Composable () -> Unit
) {
    // Only the light scheme is passed, so the system dark mode never changes colours.
    MaterialTheme(
        colorScheme = LightColorScheme,
        content = content
    )
}

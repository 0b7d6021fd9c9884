package app.xg8.passkeeper.ui.theme

import androidx.compose.ui.graphics.Color

// Palet utama (mode terang)
val XG8Magenta = Color(0xFFD6005A) 
val XG8Black = Color(0xFF0A0A0B)   
val PureWhite = Color(0xFFFFFFFF)
val LightBorder = Color(0xFFE2E8F0)
val InputBorder = Color(0xFFCBD5E1)
val DarkText = Color(0xFF0F172A)   // Teks gelap
val MutedText = Color(0xFF64748B)

// Warna Status Semantik
val Red500 = Color(0xFFEF4444)
val Emerald500 = Color(0xFF10B981) // Hijau Berhasil

// Warna mode gelap lama
val BackgroundDark = Color(0xFF0D1117)
val SurfaceCard = Color(0xFF161B22)

val CyberCyan = Color(0xFF00D2FF) 
val BrandMagenta = Color(0xFFE6005C)
val TextPrimary = PureWhite
val TextSecondary = Color(0xFF8B949E)
val WarningAmber = Color(0xFFFFB000)
val DangerRed = Color(0xFFFF3366)
val SuccessGreen = Color(0xFF00E676)      

// Alias nama lama yang dipetakan ke palet terang
val LightBackground = PureWhite
val LightSurface = PureWhite
val TextDark = DarkText
val TextMuted = MutedText

/**
 * The old dark-surface names resolve to white and border tones, so older screens render on the
 * light palette.
 */
val Slate900 = LightSurface
val Slate800 = LightSurface
val Slate700 = LightBorder
val Slate600 = TextMuted
val TextLight = TextDark
val BorderColor = Slate700

/**
 * The Cyan names hold the magenta brand colour, so any screen still using them gets the light
 * palette's primary.
 */
val Cyan500 = XG8Magenta
val Cyan400 = Cyan500
val Cyan600 = Cyan400

// Stand-in for the host's theme keys: each key names a colour or text style of the one plain theme.
package fleet.compose.theme.keys

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.text.TextSpec
import noria.model.ThemeKey

enum class ThemeKind { Light, Dark }

object ThemeKeys {
  private fun color(name: String, argb: Long) = ThemeKey(name, Color(argb))

  val themeKind = ThemeKey("themeKind", ThemeKind.Light)
  val TextTertiary = color("text.tertiary", 0xFF8C8C8C)
  @get:JvmName("textTertiaryLower")
  val textTertiary = TextTertiary
  val textSecondary = color("text.secondary", 0xFF6C707E)
  val border = color("border", 0xFFD3D5DB)
  val popupBackground = color("popup.background", 0xFFFFFFFF)
}

object TextStyleKeys {
  val defaultMultiline = ThemeKey("text.default.multiline", TextSpec("default"))
  val small = ThemeKey("text.small", TextSpec("small"))
  val code = ThemeKey("text.code", TextSpec("code"))
}

// Stand-in for the host's theme keys: each key names a colour or text style of the one plain theme.
package fleet.compose.theme.keys

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.text.TextSpec
import noria.model.ThemeKey

/**
 * Each key carries its value as the default, and the plain Theme returns that default, so every
 * read gets one light palette; textTertiary is the same key as TextTertiary.
 */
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
  val popupBorder = color("popup.border", 0xFFD3D5DB)
  val popupFooterBackground = color("popup.footer.background", 0xFFF7F8FA)
  val popupTextRegularColor = color("popup.text", 0xFF000000)
  val islandBackground = color("island.background", 0xFFF7F8FA)
  val listItemBackgroundHovered = color("list.item.hovered", 0xFFEBECF0)
  val tooltipTextPrimary = color("tooltip.text", 0xFF000000)
  val problemsWidgetCardTextPrimary = color("problems.card.text", 0xFF000000)
  val problemsWidgetCardTextSecondary = color("problems.card.text.secondary", 0xFF6C707E)
  val problemsWidgetCardExpandedErrorBackground = color("problems.card.error.background", 0xFFFFF7F7)
  val problemsWidgetCardExpandedErrorBorder = color("problems.card.error.border", 0xFFFAD4D8)
  val problemsWidgetCardExpandedWarningBackground = color("problems.card.warning.background", 0xFFFFFAEB)
  val problemsWidgetCardExpandedWarningBorder = color("problems.card.warning.border", 0xFFFED277)
  val problemsWidgetCardExpandedWeakWarningBackground = color("problems.card.weak.background", 0xFFF7F8FA)
  val problemsWidgetCardExpandedWeakWarningBorder = color("problems.card.weak.border", 0xFFDFE1E5)
}

object TextStyleKeys {
  val defaultMultiline = ThemeKey("text.default.multiline", TextSpec("default"))
  val small = ThemeKey("text.small", TextSpec("small"))
  val code = ThemeKey("text.code", TextSpec("code"))
}

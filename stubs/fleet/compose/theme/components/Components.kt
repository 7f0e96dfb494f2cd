// Stand-in for the host's themed components: texts are recorded as drawn lines.
package fleet.compose.theme.components

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import fleet.compose.theme.Theme
import fleet.compose.theme.getTheme
import fleet.compose.theme.launchOnce
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.compose.theme.text.TextSpec
import kotlinx.coroutines.delay
import noria.Node
import noria.NoriaContext
import noria.StateCell
import noria.model.ActionContext
import noria.model.ThemeKey
import noria.state
import noria.ui.components.PopupExclusivityGroupId
import noria.ui.components.list.ListItemOpts
import noria.ui.events.HandlerScope

/**
 * Each text helper here becomes one leaf node that holds only the plain string, and drops colours,
 * styles, paragraph settings and trimming. Buttons are rows whose onClick is the handler. A split
 * button's popup is drawn only while its StateCell holds true, as a "popup:" block after the row.
 * Popup item colours depend on selection alone.
 */
enum class Trim { Middle, End }

object Thickness {
  val thin = Dp(0.5f)
  val regular = Dp(1f)
}

fun NoriaContext.UiText(
  text: String,
  color: Color? = null,
  style: ThemeKey<TextSpec>? = null,
  textSpec: TextSpec? = null,
  paragraphStyle: NoriaParagraphStyle? = null,
  trim: Trim? = null,
  modifier: Modifier = Modifier,
) {
  child(Node(Node.Kind.Leaf, text), modifier) {}
}

data class ItemCellColors(val text: Color, val secondaryText: Color)

fun NoriaContext.popupItemCellColors(opts: ListItemOpts): ItemCellColors =
  if (opts.isSelected) ItemCellColors(Color(0xFFFFFFFF), Color(0xFFDDDDDD)) else ItemCellColors(Color(0xFF000000), Color(0xFF8C8C8C))

fun NoriaContext.UiText(
  text: AnnotatedString,
  textStyleKey: ThemeKey<TextSpec>? = null,
  paragraphStyle: NoriaParagraphStyle? = null,
  modifier: Modifier = Modifier,
) = UiText(text.text, modifier = modifier)

class ThemedAnnotatedStringBuilder(val theme: Theme) {
  private val builder = StringBuilder()

  fun text(text: String, style: ThemeKey<TextSpec>? = null, color: Color? = null) {
    builder.append(text)
  }

  fun toAnnotatedString() = AnnotatedString(builder.toString())
}

fun NoriaContext.buildThemedAnnotatedString(build: ThemedAnnotatedStringBuilder.() -> Unit): AnnotatedString =
  ThemedAnnotatedStringBuilder(getTheme()).apply(build).toAnnotatedString()

fun composeStyle(textSpec: TextSpec, theme: Theme, fontResources: Any?, fontRasterizationSettings: Any?) =
  TextStyle()

data class IconKey(val name: String)

/** Draws the icon as its name in brackets. */
fun NoriaContext.Icon(key: IconKey, colors: Map<String, Color>? = null) = UiText("[${key.name}]")

sealed class MenuItem {
  class Action(val label: String, val action: (ActionContext) -> Unit) : MenuItem()
}

/** Draws [content] with its context menu, whose items are drawn as hidden (pressable, not printed) nodes. */
fun NoriaContext.withMenu(menuContent: (Any?, Any?) -> List<MenuItem>, content: NoriaContext.() -> Unit) =
  child(Node(Node.Kind.Column)) {
    for (item in menuContent(null, null)) {
      if (item is MenuItem.Action) child(Node(Node.Kind.Hidden, item.label)) { node.onClick = { item.action(actionContext) } }
    }
    content()
  }

data class ButtonDecorations(
  val marginStart: Dp = Dp(0f),
  val marginEnd: Dp = Dp(0f),
  val marginLeft: Dp = Dp(0f),
  val marginRight: Dp = Dp(0f),
)

data class ButtonStyle(val name: String, val decorations: ButtonDecorations = ButtonDecorations())

fun DangerousSplitButtonStyle() = ButtonStyle("dangerous")
fun WarningSplitButtonStyle() = ButtonStyle("warning")
fun SecondarySplitButtonStyle() = ButtonStyle("secondary")
fun SplitButtonPopupButtonStyle(style: ButtonStyle) = style.copy(name = style.name + ".popup")

/** A pressable text. */
fun NoriaContext.Button(modifier: Modifier = Modifier, style: ButtonStyle, text: String, onClick: HandlerScope.() -> Unit) =
  child(Node(Node.Kind.Row), modifier) {
    node.onClick = onClick
    UiText(text)
  }

/** A button with a "▾" beside it that opens or closes its popup; the open popup is drawn under it. */
fun NoriaContext.SplitButton(
  modifier: Modifier = Modifier,
  style: ButtonStyle,
  popupButtonStyle: ButtonStyle,
  popupOpened: StateCell<Boolean>,
  alternativeDropdownOpen: NoriaContext.() -> Unit,
  popupGroupId: PopupExclusivityGroupId,
  popupButtonModifier: Modifier = Modifier,
  actionName: String,
  onClick: HandlerScope.() -> Unit,
) {
  child(Node(Node.Kind.Row)) {
    Button(modifier, style, actionName, onClick)
    Button(popupButtonModifier, popupButtonStyle, "▾") { popupOpened.update { !it } }
  }
  if (popupOpened.value) child(Node(Node.Kind.Block, "popup:"), content = alternativeDropdownOpen)
}

/** Draws [placeholder], and [content] once [delayMillis] have passed. */
fun NoriaContext.Delayed(delayMillis: Long = 300, placeholder: NoriaContext.() -> Unit, content: NoriaContext.() -> Unit) {
  val shown = state { false }
  launchOnce {
    delay(delayMillis)
    shown.value = true
  }
  if (shown.value) content() else placeholder()
}

fun NoriaContext.HorizontalPopupSeparator(modifier: Modifier = Modifier) = UiText("────", modifier = modifier)

// Stand-in for the host's themed components: texts are recorded as drawn lines.
package fleet.compose.theme.components

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.compose.theme.text.TextSpec
import noria.Node
import noria.NoriaContext
import noria.model.ThemeKey
import noria.ui.components.list.ListItemOpts

enum class Trim { Middle, End }

object Thickness {
  val regular = androidx.compose.ui.unit.Dp(1f)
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

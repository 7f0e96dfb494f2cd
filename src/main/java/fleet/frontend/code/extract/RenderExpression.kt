package fleet.frontend.code.extract

import andel.text.TextLines
import andel.text.TextRange

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys

import noria.NoriaContext

/** Draws the text of [range] in the item's text color. */
internal fun NoriaContext.renderExpression(lines: TextLines, range: TextRange, colors: ItemCellColors) {
  UiText(lines[range], colors.text, style = TextStyleKeys.code)
}

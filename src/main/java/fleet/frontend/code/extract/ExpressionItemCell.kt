package fleet.frontend.code.extract

import andel.text.isNotEmpty
import andel.text.textLines

import androidx.compose.foundation.layout.RowScope

import fleet.api.SymbolLocation
import fleet.compose.theme.components.ItemCellColors

/** Cell content for an expression item: renders the target range of [item] from the
    editor's text, or logs at debug level when the range is empty. */
internal class ExpressionItemCell(
  private val expressionChooserEntity: ExpressionChooserPopupEntity,
  private val item: SymbolLocation,
) : (RowScope, ItemCellColors) -> Unit {
  override fun invoke(row: RowScope, colors: ItemCellColors) {
    // Lines are read from the editor's current text on every render, so the range is resolved
    // against the latest document.
    val lines = expressionChooserEntity.editor.document.text.view().textLines()
    val targetRange = item.targetRange
    // An empty range draws nothing in the cell, and only a debug log records it.
    if (targetRange.isNotEmpty()) {
      row.renderExpression(lines, targetRange, colors)
    } else {
      ChooserPopupRendererEntity.logger.debug { "Nothing to show. Target range is empty for item: $item" }
    }
  }
}

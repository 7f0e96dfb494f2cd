/*
 * Gives expression-item list cells their colors by passing each cell's list options to the popup
 * item colors.
 */
package fleet.frontend.code.extract

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.popupItemCellColors

import noria.NoriaContext
import noria.ui.components.list.ListItemOpts

/** Cell-colors lambda for expression items: the popup item colors. */
internal object ExpressionItemCellColors : (NoriaContext, ListItemOpts) -> ItemCellColors {
  /**
   * Holds no state, so this one shared object can serve any cell.
   */
  override fun invoke(cell: NoriaContext, opts: ListItemOpts): ItemCellColors =
    cell.popupItemCellColors(opts)
}

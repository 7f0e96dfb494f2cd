package fleet.frontend.code.extract

import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.popupItemCellColors

import noria.NoriaContext
import noria.ui.components.list.ListItemOpts
import noria.ui.components.list.defaultListCell

/** List-item cell for a string popup: popup item colors and the item's text. */
internal object ChooserListItem : (NoriaContext, String, ListItemOpts) -> Unit {
  override fun invoke(cell: NoriaContext, item: String, opts: ListItemOpts) {
    // Each cell takes popup item colors for its options, and the text is drawn in the computed
    // text color.
    cell.defaultListCell(
      opts,
      { listItemOpts ->
        popupItemCellColors(listItemOpts)
      },
    ) { colors ->
      UiText(item, colors.text)
    }
  }
}

// Stand-in for the host's list component: a list model over items with keys, a cursor (the highlighted row) and
// a list view that draws each row, moves the cursor on Up/Down and confirms the highlighted item on Enter.
package noria.ui.components.list

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import kotlinx.collections.immutable.PersistentSet
import kotlinx.collections.immutable.persistentHashSetOf
import noria.Node
import noria.NoriaContext
import noria.ReadScope
import noria.StateCell
import noria.cell
import noria.model.Action
import noria.model.CommonTrigger
import noria.model.Propagate
import noria.model.components.ListScrollCommand
import noria.scope
import noria.state
import noria.ui.core.ScrollState
import noria.ui.events.HandlerScope

/**
 * Keeps the cursor as an item key in ListState. listModel maps each key to its row, and
 * cursorIndex looks the cursor key up, falling back to row 0 when the key is null or not in the
 * map. listView reads that row once per draw, so Up, Down and Enter act on the row computed at
 * draw time. Up and Down stop at the ends of the list, and each move, a row click included, only
 * rewrites cursorKey in the state cell.
 */
data class ListState(
  val cursorKey: Any?,
  val selection: PersistentSet<Any> = persistentHashSetOf(),
  val scrollCommand: ListScrollCommand? = null,
)

data class ListItemOpts(val isHovered: Boolean, val isSelected: Boolean)

class ListItem<T>(val key: Any, val value: T, val type: Any, val isSeparator: Boolean, val render: NoriaContext.(ListItemOpts) -> Unit)

class SearchData<T>(val query: String)

data class ListViewOptions(
  val hoverSelection: Boolean = true,
  val multiSelection: Boolean = false,
  val layoutStrategy: Any? = null,
  val verticalPadding: Dp = 0.dp,
  val showScrollbar: Boolean = false,
  val itemSpacing: Dp = 0.dp,
)

fun defaultListItemSpacing(): Dp = 2.dp

/**
 * [index] maps each item's key to its position. Without a known cursor key, the first item is highlighted.
 */
class ListModel<T>(
  val size: Int,
  val state: StateCell<ListState>,
  val index: StateCell<Map<Any, Int>>,
  val options: ListViewOptions,
  val searchState: StateCell<SearchData<T>?>?,
  val onConfirm: (HandlerScope.(List<T>) -> Propagate)?,
  val items: List<T>?,
  val item: ReadScope.(Int) -> ListItem<T>,
) {
  val cursorIndex: Int get() = index.value[state.value.cursorKey] ?: 0

  val selectedItem: T? get() = items?.getOrNull(cursorIndex)
}

fun NoriaContext.defaultListState(): StateCell<ListState> = state { ListState(null) }

fun <T> NoriaContext.listModel(
  list: List<T>,
  key: ReadScope.(T) -> Any,
  state: StateCell<ListState> = defaultListState(),
  options: ListViewOptions = ListViewOptions(),
  onConfirm: (HandlerScope.(List<T>) -> Propagate)? = null,
  renderer: NoriaContext.(T, ListItemOpts) -> Unit,
): ListModel<T> {
  val keys = list.map { key(it) }
  val index = cell { keys.withIndex().associate { (i, k) -> k to i } }
  return ListModel(list.size, state, index, options, null, onConfirm, list) { i ->
    ListItem(keys[i], list[i], 0, false) { opts -> renderer(list[i], opts) }
  }
}

/** Draws the rows; a row is highlighted when its key is the cursor's. */
fun <T> NoriaContext.listView(
  model: ListModel<T>,
  modifier: Modifier = Modifier,
  scrollState: StateCell<ScrollState>? = null,
  header: Any? = null,
  cacheView: Boolean = false,
  isVisible: Boolean = true,
) = child(Node(Node.Kind.Column), modifier) {
  val cursor = model.cursorIndex
  fun moveTo(i: Int) {
    val key = model.item(this, i).key
    model.state.update { it.copy(cursorKey = key) }
  }
  node.actions += Action("list.up", "Up", setOf(CommonTrigger.Up)) { if (cursor > 0) moveTo(cursor - 1) }
  node.actions += Action("list.down", "Down", setOf(CommonTrigger.Down)) { if (cursor < model.size - 1) moveTo(cursor + 1) }
  model.onConfirm?.let { confirm ->
    node.actions += Action("list.confirm", "Confirm", setOf(CommonTrigger.Enter)) { ac ->
      model.items?.getOrNull(cursor)?.let { HandlerScope(ac).confirm(listOf(it)) }
    }
  }
  for (i in 0 until model.size) {
    val item = model.item(this, i)
    child<Unit>(Node(Node.Kind.Column)) {
      node.onClick = { moveTo(i) }
      scope(item.key) { item.render(this, ListItemOpts(isHovered = false, isSelected = i == cursor)) }
    }
  }
}

fun <T> NoriaContext.listView(model: ListModel<T>, scrollState: StateCell<ScrollState>, modifier: Modifier = Modifier) =
  listView(model, modifier, scrollState)

/** A row in the item's colours; the highlighted row starts with "›". */
fun NoriaContext.defaultListCell(
  opts: ListItemOpts,
  colors: NoriaContext.(ListItemOpts) -> ItemCellColors,
  content: RowScope.(ItemCellColors) -> Unit,
) {
  val itemColors = colors(opts)
  Row {
    if (opts.isSelected) UiText("›")
    content(itemColors)
  }
}

enum class Direction { Forward, Backward }

sealed class ListViewLayoutStrategy {
  data class EagerHeightKeyApproximation(val enabled: Boolean) : ListViewLayoutStrategy()
}

/*
 * Renders the body of the problems view into a BoxScope as a mouse-blocked, height-capped list of
 * an editor's diagnostics. Each invoke creates the scroll, list and fixes state and builds a
 * ListModel that gets one row from listItem for each pair in all. It then hands the model and the
 * height cap to ProblemsBoxContent. The same listState and fixesState go to every row and, when
 * there are problems, to handleCursorMove and handleFixesState, so all of them share one selection
 * and fix state.
 */
package fleet.frontend.code.daemon.ui

import andel.text.textLines

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import fleet.common.document.EditorEntity
import fleet.compose.theme.text.TextSpec
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.frontend.editor.components.ProblemsViewEntity
import fleet.kernel.plugins.PluginScope

import kotlin.Pair

import noria.cell
import noria.state
import noria.ui.components.list.ListModel
import noria.ui.components.list.ListViewLayoutStrategy
import noria.ui.components.list.ListViewOptions
import noria.ui.components.list.listView
import noria.ui.components.mouseBlocker
import noria.ui.core.ScrollState

/**
 * Acts as a function of BoxScope so it can be passed wherever box content is expected; each
 * problem in all carries its Long key.
 */
internal class ProblemsViewBoxContent(
  private val entity: ProblemsViewEntity,
  private val all: List<Pair<Long, DaemonDiagnosticsPostline>>,
  private val editor: EditorEntity,
  private val pluginScope: PluginScope,
  private val lineNumberFont: TextSpec,
  private val backgroundColor: Color,
  private val numberOfCharsInWidth: Int,
  private val requestEditorFocus: () -> Unit,
): (BoxScope) -> Unit {
  override fun invoke(context: BoxScope) {
    context.mouseBlocker {
      // room for 14 rows plus half a row
      val heightFor14Rows = (listCellHeight - 2.dp) * 14
      val heightForHalfCell = listCellHeight / 2
      // Each row counts as listCellHeight minus 2dp, plus half a full cell so a partly visible row
      // is shown. With the 36dp cell: 34*14 + 18 = 494dp.
      val maxIntrinsicListHeight = heightFor14Rows + heightForHalfCell
      val scrollState = state { ScrollState.empty() }
      val listState = listState(entity)
      // Maps each problem id, the row key, to its position in `all`.
      val indexCell = cell(ProblemIndexCell(all))
      val fixesState = state(EmptyFixesState)
      // remember keeps one flag for the whole list, and every row receives the same MutableState,
      // so a change made by one row is visible to the others.
      val applyingPrimaryFixShortcut = remember { mutableStateOf(false) }
      // Text lines are taken once here and shared by all rows.
      val lines = editor.document.text.view().textLines()
      val listViewOptions = ListViewOptions(
        hoverSelection = false,
        multiSelection = false,
        layoutStrategy = ListViewLayoutStrategy.EagerHeightKeyApproximation(true),
        verticalPadding = 0.dp,
      )
      // Row count is all.size and the row lambda reads all[idx], so rows map one to one onto all.
      val model = ListModel(
        all.size,
        listState,
        indexCell,
        listViewOptions,
        state { null },
        null,
        null
      ) { idx: Int ->
        listItem(
          idx,
          all.size,
          listState,
          all[idx],
          pluginScope,
          editor,
          lines,
          lineNumberFont,
          backgroundColor,
          fixesState,
          numberOfCharsInWidth,
          entity,
          applyingPrimaryFixShortcut,
          requestEditorFocus = requestEditorFocus
        )
      }
      // With no problems the handlers are skipped; otherwise cursorKey is read from listState at
      // this point.
      if (all.isNotEmpty()) {
        handleCursorMove(
          entity,
          model,
          all,
          pluginScope,
          editor,
          numberOfCharsInWidth
        )
        handleFixesState(
          read(listState).cursorKey,
          fixesState,
          model,
          all,
          editor,
          listState,
        )
      }
      Box {
        ProblemsBoxContent(maxIntrinsicListHeight, backgroundColor, model, scrollState)(this)
      }
    }
  }
}

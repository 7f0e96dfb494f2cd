/*
 * Registers renderers for both chooser popup kinds: each turns the entity's data into a list model
 * and draws it with chooserPopup, a list above a hints row. Confirming launches a coroutine in the
 * plugin scope that hands the confirmed item to the matching confirm function, and the key event
 * stops there.
 */
package fleet.frontend.code.extract

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.mutableStateOf

import fleet.api.SymbolLocation
import fleet.frontend.LocalPluginScope
import fleet.frontend.editorPopupRenderer
import fleet.kernel.plugins.ContributionScope
import fleet.util.logging.logger

import kotlinx.coroutines.launch

import noria.NoriaContext
import noria.model.Propagate
import noria.ui.components.list.ListModel
import noria.ui.components.list.defaultListCell
import noria.ui.components.list.listModel
import noria.ui.components.list.listView

/** The chooser popups' renderer. */
internal object ChooserPopupRendererEntity {
  val logger by lazy { logger<ChooserPopupRendererEntity>() }
}

fun ContributionScope.chooserPopupView() {
  editorPopupRenderer(StringChooserPopupEntity) { entity ->
    val pluginScope = getCurrent(LocalPluginScope)
    // Every element of data must be a String or the cast throws; items.single() likewise expects
    // exactly one confirmed item.
    val model = listModel(entity.data.map { it as String }, ItemIdentityLambda, onConfirm = { items ->
      pluginScope.launch { confirmStringItem(entity, items.single()) }
      Propagate.STOP
    }, renderer = ChooserListItem)
    chooserPopup(model, entity)
  }
  editorPopupRenderer(ExpressionChooserPopupEntity) { entity ->
    val pluginScope = getCurrent(LocalPluginScope)
    val model = listModel(entity.data.map { it as SymbolLocation }, { it }, onConfirm = { items ->
      pluginScope.launch { confirmExpressionItem(entity, items.single()) }
      Propagate.STOP
    }) { item, opts ->
      defaultListCell(opts, ExpressionItemCellColors, ExpressionItemCell(entity, item))
    }
    chooserPopup(model, entity)
  }
}

/** The list, and under it the hints for its highlighted row. */
private fun NoriaContext.chooserPopup(model: ListModel<*>, entity: ChooserPopupEntity) {
  Column {
    listView(model)
    // The hints row starts from the list's cursor index at the time of this render.
    Row(content = ChooserPopupHintsRow(mutableStateOf(model.cursorIndex), entity))
  }
}

/*
 * Shows an editor popup that lists snippets and wires up its keyboard actions. snippetsPopupView
 * registers the renderer for SnippetPopupEntity. The renderer builds a list model over the
 * entity's snippets and places it in a resizable popup. A snippet reaches insertSelectedSnippet
 * along with an editor in two ways: by confirming a single list item, or through the Tab action,
 * which reads the model's selection. The cancel shortcuts delete the entity. Both actions share
 * the list model and the plugin scope captured at render time.
 */
package fleet.frontend.code.snippets

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.contextActions
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.popupItemCellColors
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.ui.largeShadow
import fleet.common.document.EditorEntity
import fleet.frontend.LocalPluginScope
import fleet.frontend.editorPopupRenderer
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.intentCallback
import fleet.frontend.actions.lastEditorEntity
import fleet.frontend.actions.reportedActions
import fleet.frontend.ui.db.globalResizable
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import noria.NoriaContext
import noria.model.CommonDataKeys
import noria.model.CommonTrigger
import noria.model.Propagate
import noria.model.Requirement
import noria.model.buildAction
import noria.ui.components.list.ListModel
import noria.ui.components.list.ListViewOptions
import noria.ui.components.list.defaultListCell
import noria.ui.components.list.defaultListItemSpacing
import noria.ui.components.list.defaultListState
import noria.ui.components.list.listModel
import noria.ui.components.list.listView

fun ContributionScope.snippetsPopupView() {
  editorPopupRenderer(SnippetPopupEntity, NoriaContext::snippetsPopup)
}

@Composable
private fun NoriaContext.snippetsPopup(entity: SnippetPopupEntity) {
  val pluginScope = getCurrent(LocalPluginScope)
  // Each list item is identified by its snippet key.
  val model = listModel<SnippetDescriptor>(
    list = entity.snippets,
    { snippet -> snippet.key },
    state = defaultListState(),
    options = ListViewOptions(
      false,
      showScrollbar = true,
      itemSpacing = defaultListItemSpacing(),
    ),
    onConfirm = { confirmedSnippets ->
      confirmedSnippets.singleOrNull()?.let { snippet ->
        actionContext.lastEditorEntity?.let { editor ->
          insertSelectedSnippet(editor, snippet, pluginScope)
        }
      }
      Propagate.STOP
    },
  ) { item, opts ->
    defaultListCell(opts, { popupItemCellColors(it) }) { colors ->
      Row(verticalAlignment = Alignment.CenterVertically) {
        UiText(
          item.key,
          colors.text,
          style = TextStyleKeys.code,
          trim = Trim.Middle,
        )
        val description = item.description
        // Pushes the description to the right edge of the row
        Spacer(Modifier.weight(1f))
        // A snippet without a description shows only its key, with the spacer filling the rest of
        // the row.
        if (description != null) {
          UiText(
            description,
            colors.secondaryText,
            style = TextStyleKeys.code,
          )
        }
      }
    }
  }
  
  // The popup cannot be resized below 460 by 200 dp. The insert and cancel actions are attached as
  // context actions on the popup's content.
  globalResizable(
    tag = "completionListView",
    minSize = DpSize(460.dp, 200.dp),
    modifier = Modifier.contextActions(
      snippetSelectedAction(model, pluginScope),
      cancelSnippetPopupAction(entity, pluginScope),
    ),
  ) {
    Column(Modifier.fillMaxWidth().fillMaxHeight(), reverse = true) {
      listView(model, popupModifier(), isVisible = true)
    }
  }
}

/**
 * Only the bottom corners are rounded, with a 4 dp radius, for both the border and the shadow; the
 * top corners stay square. The theme background is applied after the shadow.
 */
@Composable
private fun NoriaContext.popupModifier() = Modifier
  .border(Thickness.regular, getTheme().get(ThemeKeys.border), RoundedCornerShape(bottomEnd = 4.dp, bottomStart = 4.dp))
  .let { it ->
    it.largeShadow(RoundedCornerShape(bottomEnd = 4.dp, bottomStart = 4.dp))
      .background(getTheme().get(ThemeKeys.popupBackground))
  }

/**
 * Tab inserts the item currently selected in the shared list model. The action requires an editor
 * popup and a last editor entity in the data context. If no item is selected, it does nothing.
 */
private fun snippetSelectedAction(listModel: ListModel<SnippetDescriptor>, pluginScope: PluginScope) = buildAction(SnippetPopupActionIds.InsertSelected.id, "Insert Selected Snippet") {
  shortcut(CommonTrigger.Tab)
  required(CommonDataKeys.editorPopup)
  val editor: Requirement<EditorEntity> = required(FleetDataKeys.lastEditorEntity)
  
  callback {
    listModel.selectedItem?.let { snippet ->
      insertSelectedSnippet(editor.value, snippet, pluginScope)
    }
  }
}

/**
 * Cancel, delete-backward and delete-word-backward all delete the popup entity, running as an
 * intent within the plugin scope.
 */
private fun cancelSnippetPopupAction(entity: SnippetPopupEntity, pluginScope: PluginScope) = buildAction(SnippetPopupActionIds.Cancel.id, "Cancel Snippet Selection") {
  required(CommonDataKeys.editorPopup)
  shortcut(CommonTrigger.Cancel)
  shortcut(CommonTrigger.DeleteBackward)
  shortcut(CommonTrigger.DeleteWordBackward)
  
  intentCallback(pluginScope) {
    entity.delete()
  }
}

/**
 * Reports every SnippetPopupActionIds value as an action.
 */
fun ContributionScope.registerSnippetPopupActionIds() {
  reportedActions { SnippetPopupActionIds.values().toList() }
}

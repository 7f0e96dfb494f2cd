/*
 * Holds quick-fix popup state as entity attributes and draws it. Rendering builds a list over
 * quickFixes. Confirming a row starts a saga that asks the fix's own daemon to apply it and then
 * deletes the popup entity in a change, which closes the popup. The list is laid out below the
 * description header and a separator.
 */
package fleet.frontend.code.daemon.ui

import andel.text.TextRange
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.BaseEntity
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.get
import fleet.common.document.DocumentComponentEntity
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.popupItemCellColors
import fleet.compose.theme.components.progressIndicators.CompoundProgressIndicator
import fleet.frontend.LocalPluginScope
import fleet.frontend.editor.EditorComponentEntity
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlinx.collections.immutable.PersistentMap
import kotlinx.coroutines.Job
import noria.NoriaContext
import noria.model.Propagate
import noria.ui.components.PopupExclusivityGroupId
import noria.ui.components.list.defaultListCell
import noria.ui.components.list.listModel

/** A popup that offers quick fixes at [targetOffsetAttr]. */
interface AltEnterEntity : Entity {
  val quickFixes: List<DaemonFix> get() = this[quickFixesAttr]
  val descriptionHeader: String? get() = this[descriptionHeaderAttr]

  /**
   * Mode has only the Production value.
   */
  enum class Mode { Production }

  /**
   * Only ProblemsAltEnterEntity has an EntityType companion; these attributes belong to the
   * AltEnterEntity interface and so apply to it as well.
   */
  companion object {
    val quickFixesAttr = Attribute<AltEnterEntity, List<DaemonFix>>("quickFixes")
    val modalAttr = Attribute<AltEnterEntity, Boolean>("modal")
    val targetOffsetAttr = Attribute<AltEnterEntity, TextRange>("targetOffset")
    val descriptionHeaderAttr = Attribute<AltEnterEntity, String?>("descriptionHeader")
    val fetchedInsertionsAttr = Attribute<AltEnterEntity, PersistentMap<Int, String>>("fetchedInsertions")
    val currentFixSettingsAttr = Attribute<AltEnterEntity, PersistentMap<Int, Any>>("currentFixSettings")
    val selectedIndexForDetailAttr = Attribute<AltEnterEntity, Int?>("selectedIndexForDetail")
    val settingDialogsIndicesAttr = Attribute<AltEnterEntity, Set<Int>?>("settingDialogsIndices")
    val postlinePopupAttr = Attribute<AltEnterEntity, Boolean>("postlinePopup")
    val modeAttr = Attribute<AltEnterEntity, Mode>("mode")
    val preselectedFixToApplyAttr = Attribute<AltEnterEntity, DaemonFix?>("preselectedFixToApply")
    val fixConfirmedAttr = Attribute<AltEnterEntity, Boolean>("fixConfirmed")
    val resultApplyingJobAttr = Attribute<AltEnterEntity, Job>("resultApplyingJob")
  }
}

/** The alt-enter popup of the problems view, which belongs to its document and editor. */
interface ProblemsAltEnterEntity : AltEnterEntity, DocumentComponentEntity, EditorComponentEntity {
  companion object : EntityType<ProblemsAltEnterEntity>({ object : BaseEntity(it), ProblemsAltEnterEntity {} })
}

/**
 * Closing is deleting the entity, so it needs the ChangeScope from the context, as in change {
 * close() }.
 */
context(change: ChangeScope)
fun AltEnterEntity.close() = change.delete(this)

/** Has the daemon apply [fix], then closes the popup. */
suspend fun AltEnterEntity.applyFixOrPrepareFirstPage(fix: DaemonFix, pluginScope: PluginScope, settings: Any?, confirmed: Boolean) {
  // The delete runs only after applyFix returns; if applyFix throws, the change never runs and the
  // popup entity stays.
  fix.daemon.applyFix(fix.document, fix.quickFix)
  change { close() }
}

internal fun NoriaContext.altEnterPopup(entity: AltEnterEntity, focusable: Boolean, groupId: PopupExclusivityGroupId) {
  // remember keeps a single indicator across recompositions, so MainPartBuilderBox receives the
  // same instance on every frame.
  val progressIndicator = remember { CompoundProgressIndicator() }
  Column {
    Box(content = MainPartBuilderBox(entity, progressIndicator, false))
    FooterBuilder(this)
  }
}

/** The description header, the separator and the fixes, laid out at one width. */
internal fun BoxScope.renderFixDetail(state: AltEnterEntity, progress: CompoundProgressIndicator, speedSearch: Boolean) {
  val pluginScope = LocalPluginScope.current
  // On confirm, fixes.single() throws unless exactly one fix is confirmed. The saga is started
  // with state passed to it, and returning Propagate.STOP keeps the confirm event from going
  // further.
  val model = listModel(state.quickFixes, { it.quickFix.name }, onConfirm = { fixes ->
    pluginScope.saga(state) { state.applyFixOrPrepareFirstPage(fixes.single(), pluginScope, null, true) }
    Propagate.STOP
  }) { fix, opts ->
    defaultListCell(opts, { popupItemCellColors(it) }) { UiText(stripHtml(fix.quickFix.name), it.text) }
  }
  // The header, separator and list are passed as one Layout, measured together by MeasureLayout
  // with this BoxScope.
  Layout(listOf(DescriptionHeaderBox(state), SeparatorBuilder, FixesListBuilder(model)), Modifier, MeasureLayout(this))
}

internal fun NoriaContext.daemonTooltipHeader(header: String, modifier: Modifier) = UiText(header, modifier = modifier)

/*
 * Renders the quick-fix button for one diagnostic inside a constrained box. It applies the primary
 * fix either on click or when the problems view entity asks for it. The button style follows the
 * problem's severity. With exactly one fix it shows a plain button. Otherwise it shows a split
 * button: the main part applies the primary fix, and the dropdown shows the alt-enter popup
 * listing all fixes. Whether that popup is open is derived from altEnterEntityState, and changes
 * go to ShowProblemQuickFixesHandler. Every fix application is scheduled through
 * pluginScope.changeAsync with problem.first as the problem identifier.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.exists

import fleet.common.document.EditorEntity
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.DangerousSplitButtonStyle
import fleet.compose.theme.components.SecondarySplitButtonStyle
import fleet.compose.theme.components.SplitButton
import fleet.compose.theme.components.SplitButtonPopupButtonStyle
import fleet.compose.theme.components.WarningSplitButtonStyle
import fleet.compose.theme.components.modifiers.tooltip
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.frontend.editor.components.ProblemsViewEntity
import fleet.kernel.plugins.PluginScope
import fleet.protocol.code.daemon.DaemonApi

import noria.StateCell
import noria.state
import noria.ui.components.PopupExclusivityGroupId

internal class QuickFixesButtonBoxContent(
  private val entity: ProblemsViewEntity,
  private val severity: DaemonApi.Severity,
  private val allFixes: List<DaemonFix>,
  private val fixName: String,
  private val pluginScope: PluginScope,
  private val editorEntity: EditorEntity,
  private val fix: DaemonFix,
  private val problem: Pair<Long, DaemonDiagnosticsPostline>,
  private val altEnterEntityState: StateCell<AltEnterEntity?>,
  private val moreFixesPopupExclusivityGroupId: PopupExclusivityGroupId,
  private val applyingPrimaryFixShortcut: MutableState<Boolean>,
) : (BoxWithConstraintsScope) -> Unit {
  override fun invoke(boxWithConstraintsScope: BoxWithConstraintsScope) {
    with(boxWithConstraintsScope) {
      // Re-runs whenever applyPrimaryFix changes; the fix is applied when the entity flag is set and
      // no shortcut apply is already running.
      LaunchedBackgroundEffect(entity.applyPrimaryFix) {
        applyPrimaryFixIfEnabled(entity, applyingPrimaryFixShortcut, pluginScope, editorEntity, fix, problem)
      }

      // Errors get the dangerous style, warnings and unused-code diagnostics the warning style,
      // and every other severity the secondary style.
      val buttonStyle = when (severity) {
        DaemonApi.Severity.ERROR -> DangerousSplitButtonStyle()
        DaemonApi.Severity.WARNING, DaemonApi.Severity.UNUSED -> WarningSplitButtonStyle()
        else -> SecondarySplitButtonStyle()
      }.let {
        // Whichever style is picked then gets a 20 dp start margin and a 2 dp end margin, with its
        // other decorations kept by copy.
        val (marginStart, marginEnd) = 20.dp to 2.dp
        it.copy(decorations = it.decorations.copy(marginStart = marginStart, marginEnd = marginEnd))
      }

      // Any fix count other than one, including zero, falls through to the split button.
      if (allFixes.size == 1) {
        // The tooltip receives the box's maximum width from its constraints, which are measured in
        // pixels.
        Button(modifier = Modifier.fixTooltip(fixName,
                                              boxWithConstraintsScope.constraints.maxWidth),
               style = buttonStyle,
               text = fixName,
               onClick = {
                 pluginScope.changeAsync { applyPrimaryFix(pluginScope, editorEntity, fix, problem.first) }
               })
      }
      else {
        // whether the popup with all fixes is shown
        val popupOpened = state({ read(altEnterEntityState)?.exists() == true },
                                ShowProblemQuickFixesHandler(this, altEnterEntityState, pluginScope, editorEntity, problem, allFixes))
        // The popup counts as open only while altEnterEntityState holds an entity that still
        // exists, so a deleted entity reads as closed.
        SplitButton(
          modifier = Modifier.fixTooltip(fixName, boxWithConstraintsScope.constraints.maxWidth),
          style = buttonStyle,
          popupButtonStyle = SplitButtonPopupButtonStyle(buttonStyle).let {
            // The dropdown half starts from the main button's style but sets its own margins: 20
            // dp left, 2 dp right and 2 dp end.
            it.copy(decorations = it.decorations.copy(marginLeft = 20.dp,
                                                      marginRight = 2.dp,
                                                      marginEnd = 2.dp))
          },
          popupOpened = popupOpened,
          alternativeDropdownOpen = {
            val altEnterEntity = read(altEnterEntityState)
            if (altEnterEntity != null && altEnterEntity.exists()) {
              // Repeats the presence and existence check used for popupOpened, so a stale entity
              // never renders a popup.
              altEnterPopup(altEnterEntity, true, moreFixesPopupExclusivityGroupId)
            }
          },
          popupGroupId = moreFixesPopupExclusivityGroupId,
          popupButtonModifier = Modifier.tooltip("All Fixes"),
          actionName = fixName) {
          // The main part of the split button applies the same primary fix as the single-fix
          // button.
          pluginScope.changeAsync {
            applyPrimaryFix(pluginScope, editorEntity, fix, problem.first)
          }
        }
      }
    }
  }
}

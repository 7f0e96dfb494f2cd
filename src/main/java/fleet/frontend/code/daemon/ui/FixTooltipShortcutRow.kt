/*
 * Builds a tooltip row reading Apply Primary Quick Fix, followed by the action's shortcut in
 * tertiary color when one is bound.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import noria.model.CommonTrigger
import noria.ui.components.triggerToShortcut

internal val FixTooltipShortcutRow: RowScope.() -> Unit = {
  UiText("Apply Primary Quick Fix", color = getTheme()[ThemeKeys.tooltipTextPrimary])
  triggerToShortcut(CommonTrigger.ApplyPrimaryQuickFix)?.let { shortcut ->
    Spacer(Modifier.width(4.dp))
    // This and the spacer are skipped when triggerToShortcut returns null, so an unbound action
    // shows the label alone.
    UiText(shortcut, color = getTheme()[ThemeKeys.textTertiary])
  }
}

/*
 * Lays out a hint row with "Next Problem" and "Previous Problem" labels. Each label is followed by
 * its shortcut text when the action resolves to one.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme

import noria.model.FleetActionIds
import noria.ui.components.triggerToShortcut

internal object ShortcutsBarRowContent : (RowScope) -> Unit {
  override fun invoke(rowScope: RowScope) {
    with(rowScope) {
      UiText(
        text = "Next Problem",
        color = theme.get(ThemeKeys.textSecondary),
        style = TextStyleKeys.small,
        modifier = Modifier.padding(start = 4.dp, top = 6.dp, end = 4.dp, bottom = 6.dp))

      // When triggerToShortcut returns null, the shortcut text is skipped and only the label
      // shows.
      triggerToShortcut(FleetActionIds.NextProblem.id)?.let { shortcut ->
        UiText(
          text = shortcut,
          style = TextStyleKeys.small,
          modifier = Modifier.padding(top = 6.dp, end = 8.dp, bottom = 6.dp))
      }

      // This label has no start padding because the item before it already supplies end padding: 8
      // dp after a shortcut, or 4 dp after the first label.
      UiText(
        text = "Previous Problem",
        color = theme.get(ThemeKeys.textSecondary),
        style = TextStyleKeys.small,
        modifier = Modifier.padding(top = 6.dp, end = 4.dp, bottom = 6.dp))
      // The last shortcut ends with 4 dp of padding instead of the 8 dp used after the first
      // shortcut.
      triggerToShortcut(FleetActionIds.PrevProblem.id)?.let { shortcut ->
        UiText(
          text = shortcut,
          style = TextStyleKeys.small,
          modifier = Modifier.padding(top = 6.dp, end = 4.dp, bottom = 6.dp))
      }
    }
  }
}

package fleet.frontend.code.extract

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.api.Location
import fleet.compose.theme.components.UiText

import noria.ui.components.shortcutLabel
import noria.ui.events.Chord
import noria.ui.events.Input
import noria.windowManagement.api.ModifiersState
import noria.windowManagement.extensions.Keys

/** Hints row of the chooser popup. Three regions laid out adjacently:

      - Navigation hints, driven by the position of the highlighted [index]
        in the chooser's list (`chooserEntity.data`):
          - room in both directions: descriptive label + up and down shortcuts
          - only moving down possible: label of the next item + down shortcut
          - only moving up possible: label of the previous item + up shortcut
      - Spacer + "Apply" text
      - Apply shortcut (Return)
 */
internal class ChooserPopupHintsRow(
  private val index: MutableState<Int>,
  private val chooserEntity: ChooserPopupEntity,
) : (RowScope) -> Unit {
  override fun invoke(row: RowScope) {
    with(row) {
      // With three items, index 1 can move both ways, while index 2 can only move up because no
      // later item exists.
      val canIncrease = index.value < chooserEntity.data.size - 1
      val canDecrease = index.value >= 1

      if (canIncrease && canDecrease) {
        // Both directions are reachable: describe and hint
        val itemToRender = chooserEntity.data[index.value]
        UiText(if (itemToRender is Location) "Change expression" else "Adjust selection range")
        Spacer(Modifier.width(4.dp))
        shortcutLabel(Chord(listOf(Input.Keystroke(Keys.up, ModifiersState.NONE))))
        shortcutLabel(Chord(listOf(Input.Keystroke(Keys.down, ModifiersState.NONE))))
      } else if (canIncrease) {
        // Only moving down is possible: show the next item
        val itemToRender = chooserEntity.data[index.value + 1]
        // Location items get a fixed verb, and any other item is shown through toString().
        UiText(if (itemToRender is Location) "Shrink expression" else itemToRender.toString())
        Spacer(Modifier.width(4.dp))
        shortcutLabel(Chord(listOf(Input.Keystroke(Keys.down, ModifiersState.NONE))))
      } else if (canDecrease) {
        // Only moving up is possible: show the previous item
        val itemToRender = chooserEntity.data[index.value - 1]
        UiText(if (itemToRender is Location) "Expand expression" else itemToRender.toString())
        Spacer(Modifier.width(4.dp))
        shortcutLabel(Chord(listOf(Input.Keystroke(Keys.up, ModifiersState.NONE))))
      }

      // The Apply hint is always shown, even when neither direction is possible, such as a single
      // item at index 0.
      Spacer(Modifier.width(8.dp))
      UiText("Apply")
      Spacer(Modifier.width(4.dp))

      shortcutLabel(Chord(listOf(Input.Keystroke(Keys.`return`, ModifiersState.NONE))))
    }
  }
}

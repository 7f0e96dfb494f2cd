/*
 * Stacks the measured parts at x = 0, with the description on top, the separator below it and the
 * fixes list last. Without a description, the separator is not placed.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.IntOffset

internal class PlacementBuilder(
    val problemDescriptionPlaceable: Placeable?,
    val separatorPlaceable: Placeable,
    val fixesListPlaceable: Placeable
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        with(scope) {
            if (problemDescriptionPlaceable != null) {
                problemDescriptionPlaceable.place(IntOffset.Zero)
            }
            if (problemDescriptionPlaceable != null) {
                // separator
                separatorPlaceable.place(IntOffset(0, problemDescriptionPlaceable.height))
            }
            // fixes list
            fixesListPlaceable.place(IntOffset(0, if (problemDescriptionPlaceable != null) problemDescriptionPlaceable.height + separatorPlaceable.height else 0))
        }
    }
}

/*
 * Measures the popup's stacked parts at one shared width: an optional problem description, a
 * separator and the fixes list. That width is the larger of the description's and the list's
 * maximum intrinsic widths, and the resulting placeables go to PlacementBuilder.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import androidx.compose.ui.unit.tighten
import noria.NoriaContext
import noria.memo

internal class MeasureLayout(val context: NoriaContext) : (MeasureScope, List<List<Measurable>>, Constraints) -> MeasureResult {
    override fun invoke(measureScope: MeasureScope, measurables: List<List<Measurable>>, constraints: Constraints): MeasureResult {
        // Slot 0 may be empty when there is no description; slots 1 and 2 need exactly one
        // measurable each, or single() throws.
        val problemDescriptionMeasurable = measurables[0].singleOrNull()
        val separatorMeasurable = measurables[1].single()
        val fixesListMeasurable = measurables[2].single()
        val problemDescriptionWidth =
            problemDescriptionMeasurable?.maxIntrinsicWidth(constraints.maxHeight) ?: 0
        val fixesListWidth = fixesListMeasurable.maxIntrinsicWidth(constraints.maxHeight)
        // All parts share the width of the widest one
        val width = context.memo(WidthMemo(problemDescriptionWidth, fixesListWidth))
        // A minHeight of 0 lets each part take its own height instead of the incoming minimum.
        val constraintsToRender = constraints.tighten(width, width).copy(minHeight = 0)
        val fixesListPlaceable = fixesListMeasurable.measure(constraintsToRender)
        val problemDescriptionPlaceable = problemDescriptionMeasurable?.measure(constraintsToRender)
        val separatorPlaceable = separatorMeasurable.measure(constraintsToRender)
        // For example, a description of 40, a separator of 1 and a list of 120 give a height of
        // 161. With no description the height is only 120, because the separator is dropped.
        val preferredSize = IntSize(
            fixesListPlaceable.width,
            fixesListPlaceable.height + (problemDescriptionPlaceable?.let { it.height + separatorPlaceable.height }
                ?: 0)
        )
        return measureScope.layout(
            constraints.constrainWidth(preferredSize.width),
            constraints.constrainHeight(preferredSize.height),
            placementBlock = PlacementBuilder(problemDescriptionPlaceable, separatorPlaceable, fixesListPlaceable)
        )
    }
}

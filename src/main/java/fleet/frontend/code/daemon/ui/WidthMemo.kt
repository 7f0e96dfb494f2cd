/*
 * Picks the shared popup width as the larger of the two inputs; for example, 180 and 240 give 240.
 */
package fleet.frontend.code.daemon.ui

import fleet.util.max
import noria.NoriaContext

internal class WidthMemo(val problemDescriptionWidth: Int, val fixesListWidth: Int) : (NoriaContext) -> Int {
    override fun invoke(context: NoriaContext): Int = max(problemDescriptionWidth, fixesListWidth)
}

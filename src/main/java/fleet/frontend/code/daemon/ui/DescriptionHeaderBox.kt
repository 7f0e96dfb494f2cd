/*
 * Shows the problem description header, when the state has one, in a box at most 350dp tall whose
 * content scrolls vertically through DescriptionScrollBox.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import noria.NoriaContext

internal class DescriptionHeaderBox(val altEnterState: AltEnterEntity) : (NoriaContext) -> Unit {
    override fun invoke(context: NoriaContext) {
        // Guards the !! on descriptionHeader in DescriptionHeaderScroll, which throws on null.
        if (altEnterState.descriptionHeader != null) {
            context.Box(
                Modifier.heightIn(max = 350.dp)
            ) {
                DescriptionScrollBox(altEnterState)(this)
            }
        }
    }
}

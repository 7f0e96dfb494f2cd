/*
 * Renders the description header as a tooltip header, padded 14dp on each side, 12dp above and
 * 10dp below. Callers must make sure descriptionHeader is set first.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import noria.NoriaContext

internal class DescriptionHeaderScroll(val altEnterState: AltEnterEntity) : (NoriaContext) -> Unit {
    override fun invoke(context: NoriaContext) {
            context.daemonTooltipHeader(altEnterState.descriptionHeader!!, Modifier.padding(horizontal = 14.dp).padding(top = 12.dp, bottom = 10.dp))
        }
    }

/*
 * Draws a full-width horizontal popup separator, the line that PlacementBuilder puts between the
 * problem description and the fixes list.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.HorizontalPopupSeparator
import noria.NoriaContext

internal object SeparatorBuilder : (NoriaContext) -> Unit {
    override fun invoke(context: NoriaContext) {
            context.HorizontalPopupSeparator(
                Modifier.fillMaxWidth()
            )
        }
    }

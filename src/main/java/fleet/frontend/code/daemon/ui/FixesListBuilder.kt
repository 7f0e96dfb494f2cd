/*
 * Renders the DaemonFix entries from the given ListModel as a list view. The list is padded 6dp
 * above and below and is held to at least 30dp tall.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import noria.NoriaContext
import noria.ui.components.list.ListModel
import noria.ui.components.list.listView

internal class FixesListBuilder(val listModel: ListModel<DaemonFix>) : (NoriaContext) -> Unit {
    override fun invoke(context: NoriaContext) {
            context.listView(
                listModel,
                Modifier.padding(vertical = 6.dp).heightIn(min = 30.dp),
                cacheView = true
            )
        }
    }

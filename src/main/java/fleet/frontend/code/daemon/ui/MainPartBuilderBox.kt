/*
 * Adapts renderFixDetail to a BoxScope function object, passing the AltEnterEntity state, progress
 * indicator and speed-search flag through unchanged.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.BoxScope
import fleet.compose.theme.components.progressIndicators.CompoundProgressIndicator

internal class MainPartBuilderBox(val altEnterState: AltEnterEntity, val progressIndicator: CompoundProgressIndicator, val enableSpeedSearch: Boolean) : (BoxScope) -> Unit {
    override fun invoke(scope: BoxScope) {
            scope.renderFixDetail(altEnterState, progressIndicator, enableSpeedSearch)
        }
    }

/*
 * Wraps DescriptionHeaderScroll in a vertical scroll area, so a description taller than
 * DescriptionHeaderBox's 350dp cap can be scrolled.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.BoxScope
import noria.ui.components.scroll
import noria.ui.core.ScrollDirection

internal class DescriptionScrollBox(val altEnterState: AltEnterEntity) : (BoxScope) -> Unit {
    override fun invoke(scope: BoxScope) {
            scope.scroll(ScrollDirection.VERTICAL) {
                DescriptionHeaderScroll(altEnterState)(this)
            }
        }
    }

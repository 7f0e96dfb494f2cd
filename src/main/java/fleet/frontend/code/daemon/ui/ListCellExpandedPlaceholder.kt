/*
 * Renders one transparent character that takes up text space but shows nothing.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.ui.graphics.Color
import fleet.compose.theme.components.UiText
import noria.NoriaContext

// Invisible placeholder text
internal fun NoriaContext.ListCellExpandedPlaceholder() {
  UiText(text = "N", color = Color.Transparent)
}

/*
 * Builds the popup footer, a single line of text about toggling the quick-fix preview. The label
 * names the shortcut bound to CommonTrigger.ToggleQuickFixesPreview when one is found, and
 * otherwise tells the user to click. The text sits left-aligned and vertically centred in a
 * non-focusable, full-width strip. The strip is 28dp tall, has 14dp side padding and uses the
 * theme's footer background.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.nonFocusable
import fleet.compose.theme.theme
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.code.daemon.fontSize
import fleet.frontend.code.daemon.lineHeight
import noria.NoriaContext
import noria.model.CommonTrigger
import noria.ui.components.FontSize
import noria.ui.components.TextLabel
import noria.ui.components.triggerToShortcut

internal object FooterBuilder : (NoriaContext) -> Unit {
    override fun invoke(context: NoriaContext) {
            val shortcut = context.triggerToShortcut(CommonTrigger.ToggleQuickFixesPreview)
            // When no shortcut is found for the trigger, the click hint is shown instead.
            val label = if (shortcut != null) "Preview fix $shortcut" else "Click to toggle fix preview"
            context.Box(
                Modifier.nonFocusable().fillMaxWidth().background(context.theme[ThemeKeys.popupFooterBackground])
                    .padding(horizontal = 14.dp).height(28.dp), Alignment.CenterStart
            ) {
                TextLabel(
                    this,
                    label
                ) {
                    style = lineHeight
                    size = FontSize(fontSize)
                    color = context.theme[ThemeKeys.popupTextRegularColor]
                }
        }
    }
}

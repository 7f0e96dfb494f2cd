/*
 * Writes a fix name into a themed annotated string, then the Apply Primary Quick Fix shortcut when
 * one is bound.
 */
package fleet.frontend.code.daemon.ui

import fleet.compose.theme.components.ThemedAnnotatedStringBuilder
import fleet.compose.theme.keys.ThemeKeys
import noria.NoriaContext
import noria.model.CommonTrigger
import noria.ui.components.triggerToShortcut

context(tooltip: NoriaContext)
internal fun FixTooltipTextBlock(fixName: String): (ThemedAnnotatedStringBuilder) -> Unit = { builder ->
  builder.text(
    fixName,
    color = builder.theme[ThemeKeys.tooltipTextPrimary]
  )
  tooltip.triggerToShortcut(CommonTrigger.ApplyPrimaryQuickFix)?.let {
    // An escaped space character separates the shortcut from the name instead of a spacer element.
    builder.text("\u2000$it", color = builder.theme[ThemeKeys.textTertiary])
  }
}

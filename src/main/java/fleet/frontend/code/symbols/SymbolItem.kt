package fleet.frontend.code.symbols

import fleet.api.SymbolLocation
import fleet.frontend.ui.gotoPanel.GotoItem

/** A symbol row of the goto panel; [group] is the label shown above it, if any. */
data class SymbolItem(
  val name: String,
  override val presentableText: String,
  val icon: String?,
  val containerName: String?,
  val location: SymbolLocation,
  val tag: String?,
  override val group: String?,
) : GotoItem

package fleet.frontend.code.symbols

import fleet.frontend.ui.gotoPanel.GotoFileItem
import fleet.frontend.ui.gotoPanel.GotoMatcher

/** What Go To Everywhere has for a query; [limit] is how many entries of a list the panel shows. */
class GotoEverywhereResult(
  val recentFiles: List<GotoFileItem>,
  val documentSymbols: List<SymbolItem>,
  val foundFiles: List<GotoFileItem.FileItem>,
  val workspaceSymbols: List<SymbolItem>,
  val limit: Int,
  val matcher: GotoMatcher,
)

/*
 * Runs Go To Everywhere against fixed sources stored in the host's action context. Each query is
 * written under its data key before the panel action fires. Smart Mode is then set to running, the
 * panel is printed again and its "search all symbols" entry is pressed. The top-level smart mode
 * state is set to OFF before closing.
 */
package example

import andel.text.TextRange
import fleet.api.SymbolLocation
import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.currentSmartModeState
import fleet.frontend.code.symbols.gotoEverywhere
import fleet.frontend.ui.gotoPanel.GotoFileItem.FileItem
import fleet.frontend.ui.gotoPanel.GotoPanelDataKeys
import fleet.frontend.ui.gotoPanel.GotoSources
import fleet.frontend.ui.gotoPanel.gotoPanel
import fleet.host.Host
import fleet.protocol.code.symbols.WorkspaceSymbol
import noria.model.FleetActionIds

/** The host's part for Go To Everywhere: it performs "Go To…" with a query and prints the panel. */
fun symbolsExample() {
  val host = Host()
  host.contribute { gotoEverywhere() }
  host.frame { gotoPanel() }
  // Main.kt appears both among the recent files and among all files.
  host.actionContext.data[GotoPanelDataKeys.sources] = GotoSources(
    recentFiles = listOf(FileItem("Main.kt", "src/Main.kt"), FileItem("Format.kt", "src/Format.kt")),
    files = listOf(FileItem("Main.kt", "src/Main.kt"), FileItem("Map.kt", "src/Map.kt"), FileItem("Schema.kt", "src/Schema.kt")),
    workspaceSymbols = listOf(WorkspaceSymbol("markAll", "markAll()", "method", "Marks", SymbolLocation("src/Marks.kt", TextRange(0, 7)))),
  )
  // None of the file or symbol names contains "zz", while "ma" occurs in Main.kt and markAll.
  for (query in listOf("ma", "zz")) {
    host.actionContext.data[GotoPanelDataKeys.query] = query
    println("-- Go To… \"$query\" (Smart Mode ${currentSmartModeState}):")
    println(host.fire(FleetActionIds.ShowGotoPanel.id))
  }
  // currentSmartModeState is a top-level variable, not part of the host, so it is assigned OFF
  // again before the host closes.
  currentSmartModeState = SmartModeState.RUNNING
  println("-- Smart Mode running:")
  println(host.frame())
  println("-- press \"search all symbols\":")
  host.press("search all symbols")
  // performed is read from the same action context that holds the sources and the query.
  println("performed: ${host.actionContext.performed}")
  currentSmartModeState = SmartModeState.OFF
  host.close()
}

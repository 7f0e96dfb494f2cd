/*
 * Tests the Go To Everywhere panel. Each test sets global feature flags and the Smart Mode state,
 * and goTo puts a query and sources into the action context and fires the show-panel action. The
 * drawn panel is then compared with rows, which adds the "Go To… ma" header.
 */
package fleet.frontend.code.symbols

import andel.text.TextRange
import fleet.api.SymbolLocation
import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.currentSmartModeState
import fleet.frontend.FeatureFlags
import fleet.frontend.ui.gotoPanel.GotoFileItem.FileItem
import fleet.frontend.ui.gotoPanel.GotoPanelDataKeys
import fleet.frontend.ui.gotoPanel.GotoSources
import fleet.frontend.ui.gotoPanel.gotoPanel
import fleet.host.Host
import fleet.protocol.code.symbols.WorkspaceSymbol
import noria.model.CommonTrigger
import noria.model.FleetActionIds
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

class GotoEverywhereTest {
  /**
   * Created in setUp, after the global flags and the Smart Mode state are reset.
   */
  private lateinit var host: Host

  private fun file(name: String) = FileItem(name, "src/$name")
  private fun symbol(name: String) = WorkspaceSymbol(name, "$name()", "method", "Marks", SymbolLocation("src/Marks.kt", TextRange(0, 4)))

  private val sources = GotoSources(
    recentFiles = listOf(file("Main.kt"), file("Format.kt"), file("Util.kt")),
    files = listOf(file("Main.kt"), file("Schema.kt"), file("Map.kt"), file("Build.kt")),
    workspaceSymbols = listOf(symbol("markAll")),
    documentSymbols = listOf(symbol("format"), symbol("max")),
  )

  @BeforeEach
  fun setUp() {
    // These values are global and tests change them, so each is reset here; otherwise one test's
    // value would carry into the next.
    FeatureFlags.previewAndPrioritiseFileSymbolsInGotoEverywhere = false
    FeatureFlags.embeddingSearch = false
    currentSmartModeState = SmartModeState.OFF
    host = Host()
    host.contribute { gotoEverywhere() }
    host.frame { gotoPanel() }
  }

  @AfterEach
  fun tearDown() = host.close()

  /** The host performs "Go To…" with a query and what the workspace has; returns the drawn panel. */
  private fun goTo(sources: GotoSources, query: String = "ma"): String {
    host.actionContext.data[GotoPanelDataKeys.query] = query
    host.actionContext.data[GotoPanelDataKeys.sources] = sources
    return host.fire(FleetActionIds.ShowGotoPanel.id)
  }

  /**
   * The header always shows the query "ma", so rows fits only goTo calls with the default query.
   */
  private fun rows(vararg lines: String) = (listOf("Go To… ma") + lines.map { "  $it" }).joinToString("\n")

  @Test
  fun `recent files, then found files and symbols best first, without repeating recent ones`() {
    // Util.kt and Build.kt hold no "ma" and are left out, and Main.kt appears only under Recent.
    // In the expected order, names starting with "ma" come before Schema.kt and format(), where
    // "ma" is inside the word.
    assertEquals(
      rows("Recent", "Main.kt", "Format.kt", "----", "Found", "Map.kt", "markAll()", "max()", "Schema.kt", "format()"),
      goTo(sources),
    )
  }

  @Test
  fun `with the file symbols flag, document symbols get their own section, and more than the limit shows more`() {
    FeatureFlags.previewAndPrioritiseFileSymbolsInGotoEverywhere = true
    // With the flag on, max() and format() get their own section, and with limit 1 the Found
    // section ends in More….
    assertEquals(
      rows("Recent", "Main.kt", "Format.kt", "----", "max()", "format()", "----", "Found", "Map.kt", "markAll()", "Schema.kt", "More…"),
      goTo(sources.copy(limit = 1)),
    )
  }

  @Test
  fun `separators stand only between sections that are both drawn`() {
    FeatureFlags.previewAndPrioritiseFileSymbolsInGotoEverywhere = true
    // With no recent files, neither the Recent header nor its separator is drawn; with only recent
    // files, there is no separator and no Found header.
    assertEquals(rows("max()", "----", "Found", "Map.kt"), goTo(GotoSources(files = listOf(file("Map.kt")), documentSymbols = listOf(symbol("max")))))
    assertEquals(rows("Recent", "Main.kt"), goTo(GotoSources(recentFiles = listOf(file("Main.kt")))))
  }

  @Test
  fun `with no results the hint follows Smart Mode and its links perform their actions`() {
    FeatureFlags.embeddingSearch = true
    currentSmartModeState = SmartModeState.OFF
    val off = goTo(GotoSources(), query = "zz")
    assertTrue("No files found." in off && "enable Smart Mode" in off && "AI search" !in off, off)
    host.press("text search")
    host.press("enable Smart Mode")

    currentSmartModeState = SmartModeState.STARTING
    // Only the global state changes here; the next frame shows the starting hint, without the text
    // search link.
    val starting = host.frame()
    assertTrue("No files found.\n  Smart Mode is starting…" in starting, starting)
    assertFalse("text search" in starting)

    currentSmartModeState = SmartModeState.RUNNING
    assertTrue("No files or top-level symbols found." in host.frame())
    host.press("AI search")
    host.press("search all symbols")
    // Exactly the four pressed links are performed, in press order, so the frames in between
    // perform nothing.
    assertEquals(
      listOf(CommonTrigger.FindInPath, FleetActionIds.ToggleSmartMode.id, CommonTrigger.FindInEmbeddings, FleetActionIds.ShowGotoSymbolPanel.id),
      host.actionContext.performed,
    )
  }

  @Test
  fun `a symbol item takes the symbol's fields, tagged with its file's name`() {
    val ws = symbol("markAll")
    // The tag is the file name taken from "src/Marks.kt"; the last field is null here.
    assertEquals(SymbolItem("markAll", "markAll()", "method", "Marks", ws.location, "Marks.kt", null), toSymbolItem(ws))
    // An empty path gives no tag.
    assertNull(toSymbolItem(ws.copy(location = SymbolLocation("", TextRange(0, 0)))).tag)
  }
}

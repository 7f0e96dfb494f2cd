/*
 * Contributes the "Go To…" panel: an action that opens the goto panel with the everywhere
 * provider, and that provider, which turns each query's recent files, document symbols, found
 * files and workspace symbols into one ordered list of rows. resultList builds that list in
 * sections: recent files under a "Recent" header, then document symbols ranked by the matcher when
 * a feature flag is on, then found files and symbols merged and ranked under a "Found" header.
 * Separators go only between sections that are present. When the list is empty, NoResultsHint
 * shows a message whose text and links depend on the smart mode state.
 */
package fleet.frontend.code.symbols

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.api.workspace.document.MediaType
import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.smartModeState
import fleet.common.util.getFileOrDirectory
import fleet.compose.theme.components.UiText
import fleet.compose.theme.theme
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.FeatureFlags
import fleet.frontend.actions.SUPERVISOR_TAG
import fleet.frontend.actions.registerAction
import fleet.frontend.ui.gotoPanel.BaseProviderIDs
import fleet.frontend.ui.gotoPanel.GotoFileItem
import fleet.frontend.ui.gotoPanel.GotoProviderResult
import fleet.frontend.ui.gotoPanel.fileAddress
import fleet.frontend.ui.gotoPanel.gotoProvider
import fleet.frontend.ui.gotoPanel.gotoPanelHintLabel
import fleet.frontend.ui.gotoPanel.showGotoProviderAction
import fleet.frontend.ui.gotoPanel.withGroup
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.code.symbols.WorkspaceSymbol
import noria.NoriaContext
import noria.model.Action
import noria.model.FleetActionIds
import noria.model.CommonTrigger
import noria.model.performAction
import noria.ui.text.Link

internal val showGotoEverywherePanelAction: Action = showGotoProviderAction(
  actionId = FleetActionIds.ShowGotoPanel.id,
  title = "Go To…",
  providerIds = listOf(BaseProviderIDs.gotoEverywhere),
  tag = listOf(SUPERVISOR_TAG),
)

/** Registers the "Go To…" action and the provider that gives the goto panel its rows for a query. */
fun ContributionScope.gotoEverywhere() {
  registerAction(showGotoEverywherePanelAction)
  // Workspace symbols from the protocol become SymbolItems before the list is built, and hasMore
  // is taken from the raw query sizes.
  gotoProvider(BaseProviderIDs.gotoEverywhere) { q ->
    val result = GotoEverywhereResult(
      q.recentFiles, q.documentSymbols.map(::toSymbolItem), q.foundFiles, q.workspaceSymbols.map(::toSymbolItem), q.limit, q.matcher,
    )
    GotoProviderResult(resultList(result), result.hasMore) { NoResultsHint() }
  }
}

/**
 * True when found files or workspace symbols exceed the limit; recent files and document symbols
 * are not counted. With limit 50, 51 found files gives true even if some of them are later dropped
 * as duplicates of recent files.
 */
val GotoEverywhereResult.hasMore: Boolean
  get() = foundFiles.size > limit || workspaceSymbols.size > limit

/**
 * The tag is the name of the file or directory the location resolves to, or null if it resolves to
 * nothing. The group is left null so resultList can assign "Found" to the first merged row.
 */
fun toSymbolItem(ws: WorkspaceSymbol): SymbolItem {
  return SymbolItem(
    name = ws.name,
    presentableText = ws.presentableText,
    icon = ws.icon,
    containerName = ws.containerName,
    location = ws.location,
    tag = ws.location.getFileOrDirectory()?.path?.name,
    group = null,
  )
}

private val JavaMediaType = MediaType("text", "java")

private fun resultList(result: GotoEverywhereResult): List<Any> = buildList {
  val weigher = result.matcher
  val recentFiles = result.recentFiles
  if (recentFiles.isNotEmpty()) {
    // Only the first row carries the group, so the "Recent" header appears once above the whole
    // section.
    add(recentFiles.first().withGroup("Recent"))
    addAll(recentFiles.drop(1))
  }

  // Best matches first
  val documents = if (FeatureFlags.previewAndPrioritiseFileSymbolsInGotoEverywhere) {
    // The comparator compares o2 against o1, so a higher matching degree sorts first.
    result.documentSymbols.sortedWith { o1, o2 ->
      weigher.matchingDegree(o2.name).compareTo(weigher.matchingDegree(o1.name))
    }
  }
  else listOf()
  // With the flag off this list is empty, and document symbols are merged into the "Found" section
  // instead (see the else branch below).
  if (documents.isNotEmpty()) {
    if (recentFiles.isNotEmpty()) {
      add(GotoFileItem.Separator())
    }
    addAll(documents)
  }

  // Recent file addresses are collected once as a set, so each found file is tested for
  // duplication against it.
  val recentPaths = recentFiles.map { it.fileAddress() }.toSet()

  // Files already listed among the recent ones are not repeated
  val foundFiles = result.foundFiles.filterNot { foundFile ->
    foundFile.fileAddress in recentPaths
  }

  // With the flag on, document symbols are left out here because they already have their own
  // section above.
  val items = buildList<Any> {
    addAll(foundFiles)
    if (FeatureFlags.previewAndPrioritiseFileSymbolsInGotoEverywhere) addAll(result.workspaceSymbols)
    else {
      addAll(result.workspaceSymbols)
      addAll(result.documentSymbols)
    }
  }.sortedWith { o1, o2 ->
    val name2 = when (o2) {
      is GotoFileItem.FileItem -> o2.fileName
      is GotoFileItem.Document -> o2.fileName
      is SymbolItem -> o2.name
      else -> error("Unknown item: ${o2::class.java.name}")
    }
    // The sort key is fileName for files and documents and name for symbols. Any other type throws
    // through error().
    val name1 = when (o1) {
      is GotoFileItem.FileItem -> o1.fileName
      is GotoFileItem.Document -> o1.fileName
      is SymbolItem -> o1.name
      else -> error("Unknown item: ${o1::class.java.name}")
    }
    // Sorting is descending by matching degree. sortedWith is stable, so items with equal degrees
    // keep their insertion order: files, then workspace symbols, then document symbols.
    weigher.matchingDegree(name2).compareTo(weigher.matchingDegree(name1))
  }

  if (items.isNotEmpty()) {
    val first = items.first()
    // The first ranked item is copied with group "Found" so the section header sits on it; the
    // remaining items keep their own groups.
    val new = when (first) {
      is GotoFileItem.FileItem -> first.copy(group = "Found")
      is GotoFileItem.Document -> first.copy(group = "Found")
      is SymbolItem -> first.copy(group = "Found")
      else -> error("Unknown item: ${first::class.java.name}")
    }
    // A separator is added only if an earlier section exists, so the list never begins with one.
    if (recentFiles.isNotEmpty() || documents.isNotEmpty()) {
      add(GotoFileItem.Separator())
    }
    add(new)
    addAll(items.drop(1))
  }
}


@Composable
private fun NoriaContext.NoResultsHint() {
  gotoPanelHintLabel {
    val smartModeState = smartModeState()
    // While smart mode is not running, symbols cannot be searched, so the hint speaks only of
    // files.
    if (smartModeState != SmartModeState.RUNNING) {
      gotoPanelHintLabel {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
          UiText("No files found.", theme[ThemeKeys.TextTertiary])
          Spacer(Modifier.height(4.dp))
          // While smart mode is STARTING, the hint shows progress. Every other non-running state
          // offers text search or turning on smart mode instead.
          if (smartModeState == SmartModeState.STARTING) {
            UiText("Smart Mode is starting…", theme[ThemeKeys.TextTertiary])
          }
          else {
            Row {
              // Non-breaking spaces keep the surrounding words on the same line as the links.
              UiText("Use\u00a0", theme[ThemeKeys.TextTertiary])
              Link("text search") { actionContext.performAction(CommonTrigger.FindInPath) }
              UiText("\u00a0or\u00a0", theme[ThemeKeys.TextTertiary])
              Link("enable Smart Mode") { actionContext.performAction(FleetActionIds.ToggleSmartMode.id) }
              UiText(" to search symbols.", theme[ThemeKeys.TextTertiary])
            }
          }
        }
      }
    }
    else {
      Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // With smart mode running, the hint mentions top-level symbols and links to the full
        // symbol panel. The AI search link appears only when the embeddingSearch flag is on.
        UiText("No files or top-level symbols found.", theme[ThemeKeys.TextTertiary])
        Spacer(Modifier.height(4.dp))
        Row {
          UiText("Use\u00a0", theme[ThemeKeys.TextTertiary])
          Link("text search") { actionContext.performAction(CommonTrigger.FindInPath) }
          if (FeatureFlags.embeddingSearch) {
            UiText(", ", theme[ThemeKeys.TextTertiary])
            Link("AI search") { actionContext.performAction(CommonTrigger.FindInEmbeddings) }
          }
          UiText("\u00a0or\u00a0", theme[ThemeKeys.TextTertiary])
          Link("search all symbols") { actionContext.performAction(FleetActionIds.ShowGotoSymbolPanel.id) }
          UiText(".", theme[ThemeKeys.TextTertiary])
        }
      }
    }
  }
}

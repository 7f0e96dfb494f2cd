// Stand-in for the host's goto panel: a "Go To…" action opens it on a query; it gives the providers registered for
// it what the workspace has for the query, and draws their rows (a group label line above a row that has one), or
// their hint when there are none.
package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.BaseEntity
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.allEntities
import com.jetbrains.rhizomedb.get
import fleet.compose.theme.components.UiText
import fleet.protocol.code.symbols.WorkspaceSymbol
import noria.Node
import noria.NoriaContext
import noria.model.Action
import noria.model.DataKey
import noria.scope

object BaseProviderIDs {
  const val gotoEverywhere = "gotoEverywhere"
}

/** A row of the panel. */
interface GotoItem {
  val group: String?
  val presentableText: String
}

sealed class GotoFileItem : GotoItem {
  data class FileItem(val fileName: String, val fileAddress: String, override val group: String? = null) : GotoFileItem() {
    override val presentableText: String get() = fileName
  }

  data class Document(val fileName: String, val fileAddress: String, override val group: String? = null) : GotoFileItem() {
    override val presentableText: String get() = fileName
  }

  class Separator : GotoFileItem() {
    override val group: String? get() = null
    override val presentableText: String get() = "----"
  }
}

fun GotoFileItem.fileAddress(): String? = when (this) {
  is GotoFileItem.FileItem -> this.fileAddress
  is GotoFileItem.Document -> this.fileAddress
  is GotoFileItem.Separator -> null
}

fun GotoFileItem.withGroup(group: String): GotoFileItem = when (this) {
  is GotoFileItem.FileItem -> copy(group = group)
  is GotoFileItem.Document -> copy(group = group)
  is GotoFileItem.Separator -> this
}

/** Scores how well a name matches the query: 0 when it does not, more for a whole, prefix, inner or scattered match. */
class GotoMatcher(val query: String) {
  fun matchingDegree(name: String): Int {
    var matched = 0
    name.forEach { if (matched < query.length && it.equals(query[matched], ignoreCase = true)) matched++ }
    return when {
      name.equals(query, ignoreCase = true) -> 4
      name.startsWith(query, ignoreCase = true) -> 3
      name.contains(query, ignoreCase = true) -> 2
      matched == query.length -> 1
      else -> 0
    }
  }
}

/** What the workspace has for the panel to search; the host gives it in the action context. */
data class GotoSources(
  val recentFiles: List<GotoFileItem> = emptyList(),
  val files: List<GotoFileItem.FileItem> = emptyList(),
  val workspaceSymbols: List<WorkspaceSymbol> = emptyList(),
  val documentSymbols: List<WorkspaceSymbol> = emptyList(),
  val limit: Int = 50,
)

object GotoPanelDataKeys {
  val query = DataKey<String>("gotoQuery")
  val sources = DataKey<GotoSources>("gotoSources")
}

/** What the panel has for the query: the entries of each source that match it. */
class GotoQuery(
  val recentFiles: List<GotoFileItem>,
  val foundFiles: List<GotoFileItem.FileItem>,
  val workspaceSymbols: List<WorkspaceSymbol>,
  val documentSymbols: List<WorkspaceSymbol>,
  val matcher: GotoMatcher,
  val limit: Int,
)

class GotoProviderResult(val rows: List<Any>, val hasMore: Boolean, val noResultsHint: NoriaContext.() -> Unit)

interface GotoProviderEntity : Entity {
  val providerId: String get() = this[idAttr]
  val provide: (GotoQuery) -> GotoProviderResult get() = this[provideAttr]

  companion object : EntityType<GotoProviderEntity>({ object : BaseEntity(it), GotoProviderEntity {} }) {
    val idAttr = attr<String>("providerId")
    val provideAttr = attr<(GotoQuery) -> GotoProviderResult>("provide")
  }
}

fun ChangeScope.gotoProvider(id: String, provide: (GotoQuery) -> GotoProviderResult) {
  new(GotoProviderEntity) {
    it[GotoProviderEntity.idAttr] = id
    it[GotoProviderEntity.provideAttr] = provide
  }
}

interface GotoPanelEntity : Entity {
  val title: String get() = this[titleAttr]
  val providerIds: List<String> get() = this[providerIdsAttr]
  val query: String get() = this[queryAttr]
  val sources: GotoSources get() = this[sourcesAttr]

  companion object : EntityType<GotoPanelEntity>({ object : BaseEntity(it), GotoPanelEntity {} }) {
    val titleAttr = attr<String>("title")
    val providerIdsAttr = attr<List<String>>("providerIds")
    val queryAttr = attr<String>("query")
    val sourcesAttr = attr<GotoSources>("sources")
  }
}

/** An action that opens the panel, in place of an open one, for [providerIds] on the context's query. */
fun showGotoProviderAction(actionId: String, title: String, providerIds: List<String>, tag: List<String>): Action =
  Action(actionId, title) { context ->
    ChangeScope().run {
      allEntities().filterIsInstance<GotoPanelEntity>().forEach { delete(it) }
      new(GotoPanelEntity) {
        it[GotoPanelEntity.titleAttr] = title
        it[GotoPanelEntity.providerIdsAttr] = providerIds
        it[GotoPanelEntity.queryAttr] = context[GotoPanelDataKeys.query] ?: ""
        it[GotoPanelEntity.sourcesAttr] = context[GotoPanelDataKeys.sources] ?: GotoSources()
      }
    }
  }

fun NoriaContext.gotoPanelHintLabel(content: NoriaContext.() -> Unit) {
  child(Node(Node.Kind.Column)) { content() }
}

/** Draws the open panel: its title and query, then each provider's rows, "More…" when it has more, or its hint. */
fun NoriaContext.gotoPanel() {
  for (panel in allEntities().filterIsInstance<GotoPanelEntity>()) scope(panel.eid) {
    child(Node(Node.Kind.Block, "${panel.title} ${panel.query}")) {
      val matcher = GotoMatcher(panel.query)
      val s = panel.sources
      val query = GotoQuery(
        s.recentFiles.filter { matcher.matchingDegree(it.presentableText) > 0 },
        s.files.filter { matcher.matchingDegree(it.fileName) > 0 },
        s.workspaceSymbols.filter { matcher.matchingDegree(it.name) > 0 },
        s.documentSymbols.filter { matcher.matchingDegree(it.name) > 0 },
        matcher,
        s.limit,
      )
      for (provider in allEntities().filterIsInstance<GotoProviderEntity>().filter { it.providerId in panel.providerIds }) {
        val result = provider.provide(query)
        if (result.rows.isEmpty()) result.noResultsHint(this)
        for (row in result.rows.map { it as GotoItem }) {
          row.group?.let { UiText(it) }
          UiText(row.presentableText)
        }
        if (result.hasMore) UiText("More…")
      }
    }
  }
}

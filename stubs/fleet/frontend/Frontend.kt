// Stand-in for the host's frontend: the plug-in scope that renderers see, and editor popups, each drawn by the
// renderer registered for its entity type.
package fleet.frontend

import com.jetbrains.rhizomedb.BaseEntity
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.allEntities
import com.jetbrains.rhizomedb.get
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import noria.CompositionLocal
import noria.Node
import noria.NoriaContext
import noria.model.CommonDataKeys
import noria.scope

val LocalPluginScope = CompositionLocal<PluginScope> { error("no plug-in scope") }

/** Feature flags the host sets. */
object FeatureFlags {
  var previewAndPrioritiseFileSymbolsInGotoEverywhere = false
  var embeddingSearch = false
}

interface EditorPopupRendererEntity : Entity {
  val render: (NoriaContext, Entity) -> Boolean get() = this[renderAttr]

  companion object : EntityType<EditorPopupRendererEntity>({ object : BaseEntity(it), EditorPopupRendererEntity {} }) {
    val renderAttr = attr<(NoriaContext, Entity) -> Boolean>("render")
  }
}

/** Registers [render] for the popups that are entities of type [E]. */
inline fun <reified E : Entity> ContributionScope.editorPopupRenderer(type: EntityType<E>, noinline render: NoriaContext.(E) -> Unit) {
  new(EditorPopupRendererEntity) {
    it[EditorPopupRendererEntity.renderAttr] = { context, popup -> if (popup is E) { context.render(popup); true } else false }
  }
}

/** Draws every open popup (an entity that a renderer is registered for) through its renderer, as a block that holds the popup as its data. */
fun NoriaContext.editorPopups() {
  val renderers = allEntities().filterIsInstance<EditorPopupRendererEntity>()
  for (popup in allEntities()) {
    scope(popup.eid) {
      child(Node(Node.Kind.Block, "popup:")) {
        node.data[CommonDataKeys.editorPopup] = popup
        if (!renderers.any { it.render(this, popup) }) node.parent?.children?.remove(node)
      }
    }
  }
}

package fleet.frontend.code.extract

import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.BaseEntity
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.get

import fleet.api.SymbolLocation
import fleet.common.document.EditorEntity
import fleet.kernel.change

import kotlinx.coroutines.CompletableDeferred

/** A chooser popup over [data], opened for [editor]. */
interface ChooserPopupEntity : Entity {
  val data: List<Any> get() = this[dataAttr]
  val editor: EditorEntity get() = this[editorAttr]

  companion object {
    val dataAttr: Attribute<ChooserPopupEntity, List<Any>> = Attribute("data")
    val editorAttr: Attribute<ChooserPopupEntity, EditorEntity> = Attribute("editor")
  }
}

/** Chooses one of strings; the opener awaits [pickAttr]. */
interface StringChooserPopupEntity : ChooserPopupEntity {
  /** Hands [item] to the opener and closes the popup. */
  suspend fun confirm(item: String) {
    this[pickAttr].complete(item)
    change { delete(this@StringChooserPopupEntity) }
  }

  companion object : EntityType<StringChooserPopupEntity>({ object : BaseEntity(it), StringChooserPopupEntity {} }) {
    val pickAttr = attr<CompletableDeferred<String>>("pick")
  }
}

/** Chooses one of the expressions at the locations in [data]; the opener awaits [pickAttr]. */
interface ExpressionChooserPopupEntity : ChooserPopupEntity {
  /** Hands [item] to the opener and closes the popup. */
  suspend fun confirm(item: SymbolLocation) {
    this[pickAttr].complete(item)
    change { delete(this@ExpressionChooserPopupEntity) }
  }

  companion object : EntityType<ExpressionChooserPopupEntity>({ object : BaseEntity(it), ExpressionChooserPopupEntity {} }) {
    val pickAttr = attr<CompletableDeferred<SymbolLocation>>("pick")
  }
}

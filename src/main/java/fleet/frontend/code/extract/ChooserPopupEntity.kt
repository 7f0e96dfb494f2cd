package fleet.frontend.code.extract

import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.BaseEntity
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.get

import fleet.common.document.EditorEntity
import fleet.kernel.change

import kotlinx.coroutines.CompletableDeferred

/** A chooser popup over [data], opened for [editor]; the opener awaits [pickAttr]. */
interface ChooserPopupEntity : Entity {
  val data: List<Any> get() = this[dataAttr]
  val editor: EditorEntity get() = this[editorAttr]

  /** Hands [item] to the opener and closes the popup. */
  suspend fun confirm(item: Any) {
    this[pickAttr].complete(item)
    change { delete(this@ChooserPopupEntity) }
  }

  companion object {
    val dataAttr: Attribute<ChooserPopupEntity, List<Any>> = Attribute("data")
    val editorAttr: Attribute<ChooserPopupEntity, EditorEntity> = Attribute("editor")
    val pickAttr: Attribute<ChooserPopupEntity, CompletableDeferred<Any>> = Attribute("pick")
  }
}

/** Chooses one of strings. */
interface StringChooserPopupEntity : ChooserPopupEntity {
  companion object : EntityType<StringChooserPopupEntity>({ object : BaseEntity(it), StringChooserPopupEntity {} })
}

/** Chooses one of the expressions at the locations in [data]. */
interface ExpressionChooserPopupEntity : ChooserPopupEntity {
  companion object : EntityType<ExpressionChooserPopupEntity>({ object : BaseEntity(it), ExpressionChooserPopupEntity {} })
}

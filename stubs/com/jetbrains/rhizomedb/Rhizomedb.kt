// Stand-in for the host's entity database: entities with typed attributes in one in-memory store.
package com.jetbrains.rhizomedb

import kotlinx.coroutines.flow.MutableStateFlow

typealias EID = Int

/** An attribute of entities of type [E], holding a value of type [T]. */
class Attribute<in E : Entity, T>(val name: String) {
  override fun toString(): String = name
}

interface Entity {
  val eid: EID
}

/** Entities are equal when their ids are. */
open class BaseEntity(override val eid: EID) : Entity {
  override fun equals(other: Any?): Boolean = other is Entity && other.eid == eid
  override fun hashCode(): Int = eid
  override fun toString(): String = "${javaClass.simpleName}#$eid"
}

/** The companion of an entity interface; [create] makes the object that stands for a new entity. */
open class EntityType<E : Entity>(val create: (EID) -> E) {
  fun <T> attr(name: String): Attribute<E, T> = Attribute(name)
}

/** The one store. Its version goes up with every change, so readers can follow it. */
class Store {
  internal val entities = LinkedHashMap<EID, Entity>()
  internal val values = HashMap<EID, HashMap<Attribute<*, *>, Any?>>()
  private var nextEid = 1
  val version = MutableStateFlow(0L)

  internal fun newEid(): EID = nextEid++
  internal fun changed() {
    version.value++
  }

  companion object {
    @Volatile
    var current: Store = Store()
  }
}

internal val store: Store get() = Store.current

fun allEntities(): List<Entity> = store.entities.values.toList()

@Suppress("UNCHECKED_CAST")
operator fun <E : Entity, T> E.get(attr: Attribute<E, T>): T = store.values[eid]?.get(attr) as T

fun Entity.exists(): Boolean = eid in store.entities

/** The entities whose [attr] holds [value]. Only entities of type [E] carry [attr], so they are [E]s. */
@Suppress("UNCHECKED_CAST")
fun <E : Entity, T> entities(attr: Attribute<E, T>, value: T): Set<E> =
  store.entities.values.filter { e -> store.values[e.eid]?.let { attr in it && it[attr] == value } == true }.toSet() as Set<E>

fun <E : Entity, T> entity(attr: Attribute<E, T>, value: T): E? = entities(attr, value).firstOrNull()

inline fun <reified E : Entity> EntityType<E>.singleOrNull(): E? = allEntities().filterIsInstance<E>().singleOrNull()

inline fun <reified E : Entity> EntityType<E>.single(): E = allEntities().filterIsInstance<E>().single()

/** Writes to the store. Every write raises the store's version. */
open class ChangeScope {
  fun <E : Entity> new(type: EntityType<E>, init: ChangeScope.(E) -> Unit = {}): E {
    val entity = type.create(store.newEid())
    store.entities[entity.eid] = entity
    store.values[entity.eid] = HashMap()
    init(entity)
    store.changed()
    return entity
  }

  operator fun <E : Entity, T> set(entity: E, attr: Attribute<E, T>, value: T) {
    (store.values[entity.eid] ?: return)[attr] = value
    store.changed()
  }

  @JvmName("setOf")
  operator fun <E : Entity, T> E.set(attr: Attribute<E, T>, value: T) = set(this, attr, value)

  fun delete(entity: Entity) {
    if (store.entities.remove(entity.eid) != null) {
      store.values.remove(entity.eid)
      store.changed()
    }
  }

  @JvmName("deleteIt")
  fun Entity.delete() = delete(this)
}

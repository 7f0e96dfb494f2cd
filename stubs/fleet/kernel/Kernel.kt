// Stand-in for the host's kernel: changes to the entity store, sagas and entity-bound work.
package fleet.kernel

import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Store
import com.jetbrains.rhizomedb.exists
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** Runs [f] as one change of the store. */
suspend fun <T> change(f: ChangeScope.() -> T): T = ChangeScope().f()

/** Runs [body] while all [entities] exist; it is cancelled, and null returned, once one is deleted. */
suspend fun <T> withEntities(vararg entities: Entity, body: suspend CoroutineScope.() -> T): T? = coroutineScope {
  val work = async { body() }
  val watch = launch { Store.current.version.first { entities.any { !it.exists() } }; work.cancel() }
  try {
    work.await()
  }
  catch (e: CancellationException) {
    if (isActive) null else throw e
  }
  finally {
    watch.cancel()
  }
}

/** Entities that are kept between sessions carry a storage key. */
object Durable {
  val storageKeyAttr: Attribute<Entity, Any> = Attribute("storageKey")
}

/** Runs [body] in this scope as a saga. */
fun CoroutineScope.saga(body: suspend CoroutineScope.() -> Unit) = launch(block = body)

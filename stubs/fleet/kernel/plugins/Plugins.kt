// Stand-in for the host's plug-in scopes: the coroutine scope a plug-in runs in, and the scope its contributions are made in.
package fleet.kernel.plugins

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import fleet.kernel.change
import fleet.kernel.withEntities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PluginScope(scope: CoroutineScope) : CoroutineScope by scope {
  fun changeAsync(f: ChangeScope.() -> Unit): Job = launch { change(f) }

  /** Runs [body]; with an entity, only while it exists. */
  fun saga(entity: Entity? = null, body: suspend CoroutineScope.() -> Unit): Job = launch {
    if (entity == null) body() else withEntities(entity) { body() }
  }
}

/** Contributions are entities that the plug-in creates when it is loaded. */
class ContributionScope(val pluginScope: PluginScope) : ChangeScope()

// Stand-in for the host's theme and effects: one plain theme, and coroutines launched from a frame that are
// cancelled when their place leaves it.
package fleet.compose.theme

import fleet.compose.theme.keys.ThemeKeys
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import noria.Disposable
import noria.NoriaContext

class Theme {
  operator fun <T> get(key: noria.model.ThemeKey<T>): T = key.default
}

private val plainTheme = Theme()

@get:JvmName("themeOf")
val NoriaContext.theme: Theme get() = plainTheme

fun NoriaContext.getTheme(): Theme = plainTheme

private class LaunchedJob(var key: Any?, var job: Job?) : Disposable {
  override fun dispose() {
    job?.cancel()
  }
}

/** Launches [block] the first time this place is drawn. */
fun NoriaContext.launchOnce(block: suspend CoroutineScope.() -> Unit) {
  slot { LaunchedJob(Unit, composition.scope.launch(block = block)) }
}

/** Launches [block], and launches it anew, cancelling the old one, whenever [key] changes. */
fun NoriaContext.launchRestart(key: Any?, block: suspend CoroutineScope.() -> Unit) {
  val launched = slot { LaunchedJob(Unit, null) }
  if (launched.job == null || launched.key != key) {
    launched.job?.cancel()
    launched.key = key
    launched.job = composition.scope.launch(block = block)
  }
}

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

/** Like [launchRestart]: [block] runs in the background, anew whenever [key] changes. */
fun NoriaContext.LaunchedBackgroundEffect(key: Any?, block: suspend CoroutineScope.() -> Unit) = launchRestart(key, block)

enum class Edge { Start, End, Top, Bottom }

/** A filled, bordered surface: inert. */
fun androidx.compose.ui.Modifier.surface(
  fill: androidx.compose.ui.graphics.Color,
  thickness: androidx.compose.ui.unit.Dp,
  border: androidx.compose.ui.graphics.Color,
  shape: androidx.compose.ui.graphics.Shape,
  edges: Set<Edge> = Edge.entries.toSet(),
): androidx.compose.ui.Modifier = this

val NoriaContext.density: androidx.compose.ui.unit.Density get() = androidx.compose.ui.unit.Density

val LocalFontResources = noria.CompositionLocal<Any?> { null }
val LocalFontRasterizationSettings = noria.CompositionLocal<Any?> { null }

class TestDataKey<T>(val name: String)

/** Puts [value] on the node as its test data, under [key]. */
fun <T> androidx.compose.ui.Modifier.testData(key: TestDataKey<T>, value: T): androidx.compose.ui.Modifier =
  then(object : androidx.compose.ui.Modifier.Element {
    override fun apply(context: NoriaContext, node: noria.Node) {
      node.data[key] = value
    }
  })

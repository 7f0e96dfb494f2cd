// Stand-in for the host's theme and effects: one plain theme, and coroutines launched from a frame that are
// cancelled when their place leaves it.
package fleet.compose.theme

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import fleet.compose.theme.keys.ThemeKeys
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import noria.CompositionLocal
import noria.Disposable
import noria.Node
import noria.NoriaContext
import noria.model.ThemeKey

class Theme {
  operator fun <T> get(key: ThemeKey<T>): T = key.default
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
fun Modifier.surface(
  fill: Color,
  thickness: Dp,
  border: Color,
  shape: Shape,
  edges: Set<Edge> = Edge.entries.toSet(),
): Modifier = this

val NoriaContext.density: Density get() = Density

val LocalFontResources = CompositionLocal<Any?> { null }
val LocalFontRasterizationSettings = CompositionLocal<Any?> { null }

class TestDataKey<T>(val name: String)

/** Puts [value] on the node as its test data, under [key]. */
fun <T> Modifier.testData(key: TestDataKey<T>, value: T): Modifier =
  then(object : Modifier.Element {
    override fun apply(context: NoriaContext, node: Node) {
      node.data[key] = value
    }
  })

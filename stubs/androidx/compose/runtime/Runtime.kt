// Stand-in for the UI toolkit's runtime: @Composable is only an annotation; remembered values and mutable states
// are kept by position from frame to frame.
package androidx.compose.runtime

import noria.Disposable
import noria.NoriaContext
import noria.StateCell

annotation class Composable

interface MutableState<T> {
  var value: T
}

private class MutableStateImpl<T>(initial: T) : StateCell<T>(initial), MutableState<T>

fun <T> mutableStateOf(value: T): MutableState<T> = MutableStateImpl(value)

fun <T> NoriaContext.remember(init: () -> T): T = slot(init = init)

/** Runs [effect] after every frame. */
fun NoriaContext.SideEffect(effect: () -> Unit) = afterFrame(effect)

class DisposableEffectResult(internal val onDispose: () -> Unit)

object DisposableEffectScope {
  fun onDispose(f: () -> Unit) = DisposableEffectResult(f)
}

private class DisposableEffectSlot(var key: Any?, var result: DisposableEffectResult?) : Disposable {
  override fun dispose() {
    result?.onDispose?.invoke()
  }
}

/** Runs [effect] the first time and whenever [key] changes; what it returns runs when it leaves or is run anew. */
fun NoriaContext.DisposableEffect(key: Any?, effect: DisposableEffectScope.() -> DisposableEffectResult) {
  val slot = slot { DisposableEffectSlot(null, null) }
  if (slot.result == null || slot.key != key) {
    slot.dispose()
    slot.key = key
    slot.result = DisposableEffectScope.effect()
  }
}

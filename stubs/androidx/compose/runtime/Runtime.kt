// Stand-in for the UI toolkit's runtime: @Composable is only an annotation; remembered values and mutable states
// are kept by position from frame to frame.
package androidx.compose.runtime

import noria.NoriaContext
import noria.StateCell

annotation class Composable

interface MutableState<T> {
  var value: T
}

private class MutableStateImpl<T>(initial: T) : StateCell<T>(initial), MutableState<T>

fun <T> mutableStateOf(value: T): MutableState<T> = MutableStateImpl(value)

fun <T> NoriaContext.remember(init: () -> T): T = slot(init = init)

// Stand-in for the UI toolkit's animated visibility: content is drawn while shown or on its way in or out; a
// transition takes one frame to settle.
package androidx.compose.animation

import androidx.compose.animation.core.MutableTransitionState
import noria.Node
import noria.NoriaContext

class EnterTransition {
  operator fun plus(other: EnterTransition) = this
}

class ExitTransition {
  operator fun plus(other: ExitTransition) = this
}

fun fadeIn() = EnterTransition()
fun fadeOut() = ExitTransition()
fun slideInVertically(initialOffsetY: (Int) -> Int) = EnterTransition()
fun slideOutVertically(targetOffsetY: (Int) -> Int) = ExitTransition()

fun NoriaContext.AnimatedVisibility(
  visibleState: MutableTransitionState<Boolean>,
  enter: EnterTransition = fadeIn(),
  exit: ExitTransition = fadeOut(),
  content: NoriaContext.() -> Unit,
) {
  if (visibleState.currentState || visibleState.targetState) child(Node(Node.Kind.Column), content = content)
  if (!visibleState.isIdle) afterFrame { visibleState.currentState = visibleState.targetState }
}

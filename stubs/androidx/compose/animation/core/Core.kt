// Stand-in for the UI toolkit's transition state: a transition from the current state to the target one.
package androidx.compose.animation.core

class MutableTransitionState<T>(initialState: T) {
  var currentState: T = initialState
  var targetState: T = initialState
  val isIdle: Boolean get() = currentState == targetState
}

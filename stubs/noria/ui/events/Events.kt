// Stand-in for the host's event handling: a handler runs with the action context of the window.
package noria.ui.events

import noria.model.ActionContext
import noria.windowManagement.api.Key
import noria.windowManagement.api.ModifiersState

class HandlerScope(val actionContext: ActionContext)

/** Keystrokes pressed one after another. */
data class Chord(val inputs: List<Input>)

sealed interface Input {
  data class Keystroke(val key: Key, val modifiers: ModifiersState) : Input
}

// Stand-in for the host's event handling: a handler runs with the action context of the window.
package noria.ui.events

import noria.model.ActionContext

class HandlerScope(val actionContext: ActionContext)

// Stand-in for the host's action model: actions with ids and triggers, the data an action is performed with,
// and the ids of the host's triggers and actions.
package noria.model

class DataKey<T>(val name: String) {
  override fun toString(): String = name
}

object CommonDataKeys {
  val editorPopup = DataKey<Any>("editorPopup")
}

/** An action is enabled when every data key it [requires] has a value. */
class Action(
  val id: String,
  val name: String,
  val triggers: Set<String> = emptySet(),
  val requires: List<DataKey<*>> = emptyList(),
  val perform: (ActionContext) -> Unit,
) {
  fun isEnabled(context: ActionContext): Boolean = requires.all { context.data[it] != null }
}

/** What actions see. [performed] lists every id performed through it; [actions] are the host's own. */
class ActionContext(val performed: MutableList<String> = mutableListOf()) {
  val data = HashMap<DataKey<*>, Any?>()
  val actions = mutableListOf<Action>()

  @Suppress("UNCHECKED_CAST")
  operator fun <T> get(key: DataKey<T>): T? = data[key] as T?
}

/** A data key an action needs; [value] is read from the context the action is being performed with. */
class Requirement<T>(val key: DataKey<T>, private val context: () -> ActionContext?) {
  val value: T get() = context()!![key]!!
}

class ActionBuilder(val id: String, val name: String) {
  val triggers = mutableSetOf<String>()
  val requires = mutableListOf<DataKey<*>>()
  var perform: (ActionContext) -> Unit = {}
  private var context: ActionContext? = null

  fun shortcut(trigger: String) {
    triggers += trigger
  }

  fun <T> required(key: DataKey<T>): Requirement<T> = Requirement(key) { context }.also { requires += key }

  fun callback(f: () -> Unit) {
    perform = { c -> context = c; try { f() } finally { context = null } }
  }
}

fun buildAction(id: String, name: String, build: ActionBuilder.() -> Unit): Action =
  ActionBuilder(id, name).apply(build).run { Action(id, name, triggers, requires, perform) }

fun ActionContext.performAction(id: String) {
  performed += id
  actions.firstOrNull { (it.id == id || id in it.triggers) && it.isEnabled(this) }?.perform?.invoke(this)
}

object CommonTrigger {
  const val Tab = "Tab"
  const val Enter = "Enter"
  const val Up = "Up"
  const val Down = "Down"
  const val Cancel = "Cancel"
  const val DeleteBackward = "Delete Backward"
  const val DeleteWordBackward = "Delete Word Backward"
  const val ApplyPrimaryQuickFix = "Apply Primary Quick Fix"
  const val ToggleQuickFixesPreview = "Toggle Quick Fixes Preview"
  const val FindInPath = "Find in Path"
  const val FindInEmbeddings = "Find in Embeddings"
}

enum class FleetActionIds(val id: String) {
  NextProblem("Next Problem"),
  PrevProblem("Previous Problem"),
  ShowGotoPanel("Go To"),
  ShowGotoSymbolPanel("Go To Symbol"),
  ToggleSmartMode("Toggle Smart Mode"),
}

class ThemeKey<T>(val name: String, val default: T)

/** Whether an event goes on to other handlers. */
enum class Propagate { CONTINUE, STOP }

// Stand-in for the host program itself (the harness): it holds the store and a plug-in scope on a single-threaded
// dispatcher, loads contributions, renders renderers into frames, presses drawn items, fires triggers and actions,
// and runs pending work until idle. The example and the tests drive everything through it.
package fleet.host

import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Store
import com.jetbrains.rhizomedb.allEntities
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.frontend.LocalPluginScope
import fleet.frontend.actions.ActionEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.editor.components.problemsViewActions
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import noria.Composition
import noria.Node
import noria.NoriaContext
import noria.model.ActionContext
import noria.model.DataKey
import noria.ui.events.HandlerScope
import java.util.PriorityQueue
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume

/** Runs its work on the thread that asks it to, one piece at a time; delays pass in virtual time. */
@OptIn(InternalCoroutinesApi::class)
class QueueDispatcher : CoroutineDispatcher(), Delay {
  private class Timed(val at: Long, val seq: Long, val task: Runnable)

  private val queue = ArrayDeque<Runnable>()
  private val timed = PriorityQueue<Timed>(compareBy<Timed> { it.at }.thenBy { it.seq })
  private var seq = 0L
  var now = 0L
    private set

  override fun dispatch(context: CoroutineContext, block: Runnable) {
    synchronized(queue) { queue.addLast(block) }
  }

  override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
    timed += Timed(now + timeMillis, seq++, Runnable { continuation.resume(Unit) })
  }

  /** Runs everything that is ready; with [advanceTime], also what waits on a delay. */
  fun runUntilIdle(advanceTime: Boolean = true) {
    while (true) {
      val next = synchronized(queue) { queue.removeFirstOrNull() }
      if (next != null) {
        next.run()
        continue
      }
      val due = timed.peek() ?: return
      if (!advanceTime) return
      timed.poll()
      now = maxOf(now, due.at)
      due.task.run()
    }
  }
}

class Host {
  val dispatcher = QueueDispatcher()
  val store = Store().also { Store.current = it }
  val pluginScope = PluginScope(CoroutineScope(SupervisorJob() + dispatcher))
  val actionContext = ActionContext()
  init {
    actionContext.actions += problemsViewActions()
  }
  private var composition: Composition? = null
  private var renderer: (NoriaContext.() -> Unit)? = null
  var root: Node = Node(Node.Kind.Column)
    private set

  /** Loads contributions, as the host does when the plug-in is loaded. */
  fun contribute(contribution: ContributionScope.() -> Unit) {
    ContributionScope(pluginScope).contribution()
    idle()
  }

  fun <T> change(f: ChangeScope.() -> T): T = ChangeScope().f().also { idle() }

  /** Opens an editor on a new document and makes it the last editor. */
  fun openEditor(text: String, writable: Boolean = true): EditorEntity = change {
    val document = new(DocumentEntity) {
      it[DocumentEntity.textAttr] = Text(text)
      it[DocumentEntity.writableAttr] = writable
    }
    new(EditorEntity) {
      it[EditorEntity.documentAttr] = document
      it[EditorEntity.caretOffsetAttr] = 0L
    }
  }.also { actionContext.data[FleetDataKeys.lastEditorEntity] = it }

  fun idle() = dispatcher.runUntilIdle()

  /**
   * Renders [render] (or the renderer last given) frame after frame, running pending work between them, until
   * the frame stops changing. Returns the frame as printed lines.
   */
  fun frame(render: (NoriaContext.() -> Unit)? = null): String {
    if (render != null) {
      composition?.dispose()
      composition = Composition(pluginScope, mapOf(LocalPluginScope to pluginScope))
      renderer = render
    }
    var printed: String? = null
    repeat(20) {
      idle()
      val version = store.version.value
      root = composition!!.render(renderer!!)
      idle()
      val now = root.lines().joinToString("\n")
      if (now == printed && version == store.version.value) return now
      printed = now
    }
    return printed!!
  }

  /** Presses the drawn item with this text (or the row that reads so): its nearest click handler runs. */
  fun press(text: String): String {
    val all = root.walk().toList()
    val target = all.firstOrNull { it.text == text }
                 ?: all.firstOrNull { it.kind == Node.Kind.Row && it.inlineText() == text }
                 ?: all.first { it.kind == Node.Kind.Row && text in it.inlineText() }
    val handler = generateSequence(target) { it.parent }.firstNotNullOf { it.onClick }
    HandlerScope(actionContext).handler()
    return frame()
  }

  /**
   * Fires a trigger or an action id: the innermost drawn action that is enabled for it runs, else the host's own.
   */
  fun fire(id: String): String {
    val drawn = root.walk().toList().asReversed().flatMap { node -> node.actions.map { it to contextAt(node) } }
    val registered = allEntities().filterIsInstance<ActionEntity>().map { it.action }
    val (action, context) = (drawn + (actionContext.actions + registered).map { it to actionContext })
      .first { (action, context) -> (action.id == id || id in action.triggers) && action.isEnabled(context) }
    action.perform(context)
    return frame()
  }

  /** The action context with the data that the node and the nodes around it hold. */
  private fun contextAt(node: Node): ActionContext = ActionContext(actionContext.performed).also { context ->
    context.data += actionContext.data
    generateSequence(node) { it.parent }.toList().asReversed().forEach { n ->
      n.data.forEach { (key, value) -> if (key is DataKey<*>) context.data[key] = value }
    }
    context.actions += actionContext.actions
  }

  fun close() {
    composition?.dispose()
    pluginScope.cancel()
    idle()
  }
}

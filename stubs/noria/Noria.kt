// Stand-in for the host's UI framework core: an immediate-mode recorder. A frame runs the renderer and records
// what it draws as a tree of nodes, printed as indented lines; state is kept from frame to frame by position.
package noria

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.applyTo
import androidx.compose.ui.unit.Constraints
import kotlinx.coroutines.CoroutineScope
import noria.model.Action
import noria.ui.events.HandlerScope

/** A drawn item. A row prints its texts on one line; a block prints a header and its children indented. */
class Node(val kind: Kind, var text: String? = null) {
  enum class Kind { Leaf, Row, Column, Block, Hidden }

  val children = mutableListOf<Node>()
  var parent: Node? = null
  var onClick: (HandlerScope.() -> Unit)? = null
  val actions = mutableListOf<Action>()
  val data = HashMap<Any, Any?>()

  fun add(child: Node): Node = child.also { it.parent = this; children += it }

  fun walk(): Sequence<Node> = sequence {
    yield(this@Node)
    for (c in children) yieldAll(c.walk())
  }

  /** The texts of a row, joined into one line; nested blocks are left for [lines]. */
  fun inlineText(): String = when (kind) {
    Kind.Leaf -> text ?: ""
    Kind.Block, Kind.Hidden -> ""
    else -> children.map { it.inlineText() }.filter { it.isNotEmpty() }.joinToString(" ")
  }

  fun lines(indent: String = ""): List<String> = when (kind) {
    Kind.Hidden -> emptyList()
    Kind.Leaf -> if (text.isNullOrEmpty()) emptyList() else listOf(indent + text)
    Kind.Row -> listOfNotNull(inlineText().takeIf { it.isNotEmpty() }?.let { indent + it }) +
                children.flatMap { c -> c.walk().filter { it.kind == Kind.Block && it.isOutermostBlockIn(this) } }.flatMap { it.lines(indent) }
    Kind.Column -> children.flatMap { it.lines(indent) }
    Kind.Block -> listOfNotNull(text?.let { indent + it }) + children.flatMap { it.lines("$indent  ") }
  }

  private fun isOutermostBlockIn(row: Node): Boolean {
    var p = parent
    while (p != null && p !== row) {
      if (p.kind == Kind.Block) return false
      p = p.parent
    }
    return true
  }
}

/** What lives between frames: the slots that hold state, effects and launched work, by position. */
class Composition(val scope: CoroutineScope, val locals: Map<CompositionLocal<*>, Any?>) {
  internal val slots = HashMap<String, Any?>()
  internal var visited = HashSet<String>()
  internal val afterFrame = mutableListOf<() -> Unit>()

  /** Renders one frame into a new root node. */
  fun render(content: NoriaContext.() -> Unit): Node {
    val root = Node(Node.Kind.Column)
    visited = HashSet()
    val previous = current
    current = this
    try {
      Context(this, root, "", Constraints()).content()
    }
    finally {
      current = previous
    }
    for (key in slots.keys - visited) {
      (slots.remove(key) as? Disposable)?.dispose()
    }
    val effects = afterFrame.toList()
    afterFrame.clear()
    effects.forEach { it() }
    return root
  }

  fun dispose() {
    slots.values.forEach { (it as? Disposable)?.dispose() }
    slots.clear()
  }

  companion object {
    var current: Composition? = null
  }
}

/** A slot value that must be told when it leaves the composition. */
interface Disposable {
  fun dispose()
}

class CompositionLocal<T>(val default: () -> T) {
  @Suppress("UNCHECKED_CAST")
  val current: T
    get() = Composition.current?.locals?.let { if (this in it) it[this] as T else null } ?: default()
}

interface ReadScope {
  fun <T> read(cell: StateCell<T>): T = cell.value
}

open class StateCell<T>(initial: T) {
  open var value: T = initial

  open fun update(f: (T) -> T) {
    value = f(value)
  }

  fun read(): T = value
}

fun <T> StateCell<T>.readNonReactive(): T = value

/** Where a renderer draws. Box, row and column scopes are contexts too. */
interface NoriaContext : ReadScope {
  val composition: Composition
  val node: Node

  fun nextKey(): String

  fun enterScope(key: Any?)

  fun exitScope()

  /** The value kept at this position, made by [init] the first time; a position is also told by [init]'s call site. */
  @Suppress("UNCHECKED_CAST")
  fun <T> slot(key: String = nextKey(), init: () -> T): T {
    val at = key + ":" + init.javaClass.name
    composition.visited += at
    return if (at in composition.slots) composition.slots[at] as T else init().also { composition.slots[at] = it }
  }

  /** Draws [node] as a child, with [modifier]'s handlers, and runs [content] inside it. */
  fun <S> child(node: Node, modifier: Modifier = Modifier, content: NoriaContext.() -> S): S

  fun <T> getCurrent(local: CompositionLocal<T>): T = local.current

  fun afterFrame(f: () -> Unit) {
    composition.afterFrame += f
  }
}

internal class Context(
  override val composition: Composition,
  override val node: Node,
  private val path: String,
  override val constraints: Constraints,
) : BoxWithConstraintsScope, RowScope, ColumnScope {
  private val counters = HashMap<String, Int>()
  private val scopes = ArrayList<String>()

  private val currentPath: String get() = path + scopes.joinToString("") { "/$it" }

  override fun nextKey(): String {
    val p = currentPath
    val n = counters[p] ?: 0
    counters[p] = n + 1
    return "$p/$n"
  }

  override fun enterScope(key: Any?) {
    scopes += "[$key]"
  }

  override fun exitScope() {
    scopes.removeAt(scopes.size - 1)
  }

  override fun <S> child(node: Node, modifier: Modifier, content: NoriaContext.() -> S): S {
    this.node.add(node)
    modifier.applyTo(this, node)
    return Context(composition, node, nextKey(), constraints).content()
  }
}

fun <T> NoriaContext.state(init: () -> T): StateCell<T> = slot(nextKey() + init.javaClass.name) { StateCell(init()) }

fun <T> NoriaContext.memo(compute: NoriaContext.() -> T): T = compute()

fun <T> NoriaContext.scope(key: Any?, content: NoriaContext.() -> T): T {
  enterScope(key)
  try {
    return content()
  }
  finally {
    exitScope()
  }
}

/** Runs [effect] after the frame, the first time and whenever [key] changes. */
fun NoriaContext.sideEffect(key: Any?, effect: () -> Unit) {
  val last = slot { arrayOf<Any?>(Unit) }
  if (last[0] != key) {
    last[0] = key
    afterFrame(effect)
  }
}

/** A cell holding what [compute] gives, computed anew every frame. */
fun <T> NoriaContext.cell(compute: NoriaContext.() -> T): StateCell<T> = compute().let { v -> state { v }.also { it.value = v } }

/** A cell that reads [compute] and hands every update to [onUpdate]. */
fun <T> NoriaContext.state(compute: ReadScope.() -> T, onUpdate: ((T) -> T) -> Unit): StateCell<T> =
  object : StateCell<T>(compute()) {
    override var value: T
      get() = compute(this@state)
      set(v) = onUpdate { v }

    override fun update(f: (T) -> T) = onUpdate(f)
  }

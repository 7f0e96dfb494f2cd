// Stand-in for the host's utilities: ids and small collection helpers.
package fleet.util

import java.util.EnumSet

/** A unique id. */
data class UID(val id: String) {
  companion object {
    private var last = 0L
    fun random(): UID = UID("uid-${++last}")
  }
}

fun <T> Iterable<T>.zipWithIndex(): List<IndexedValue<T>> = withIndex().toList()

/** The one element, null when there is none, and an error when there are more. */
fun <T> Iterable<T>.singleOrNullOrThrow(): T? = toList().let { if (it.size > 1) error("More than one element: $it") else it.singleOrNull() }

inline fun <reified E : Enum<E>> enumSetOf(vararg values: E): EnumSet<E> =
  EnumSet.noneOf(E::class.java).apply { addAll(values) }

fun max(a: Int, b: Int): Int = maxOf(a, b)

fun unescapeHtml(text: String): String =
  text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&nbsp;", "\u00a0").replace("&amp;", "&")

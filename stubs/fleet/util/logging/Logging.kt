// Stand-in for the host's logging: messages go to standard error, debug ones only when asked for.
package fleet.util.logging

import kotlin.reflect.KClass

class KLogger(val name: String) {
  fun debug(message: () -> Any?) {
    if (debugEnabled) System.err.println("DEBUG $name: ${message()}")
    messages += "DEBUG " + message()
  }

  companion object {
    var debugEnabled = false
    /** What was logged at debug level, newest last. */
    val messages = mutableListOf<String>()
  }
}

object KLoggers {
  fun logger(owner: KClass<*>): KLogger = KLogger(owner.qualifiedName ?: owner.toString())
}

inline fun <reified T : Any> logger(): KLogger = KLoggers.logger(T::class)

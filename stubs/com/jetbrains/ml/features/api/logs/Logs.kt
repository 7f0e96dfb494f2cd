// Stand-in for the host's ML log fields: typed event fields and the values paired with them.
package com.jetbrains.ml.features.api.logs

open class EventField<T>(val name: String, val description: () -> String) {
  fun with(value: T): EventPair<T> = EventPair(this, value)
}

class IntEventField(name: String, description: () -> String) : EventField<Int>(name, description)

class LongEventField(name: String, description: () -> String) : EventField<Long>(name, description)

class EventPair<out T>(val field: EventField<*>, val value: T)

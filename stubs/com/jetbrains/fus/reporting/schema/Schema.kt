// Stand-in for the host's usage-log schema: a group of registered events that records each logged event as one line.
package com.jetbrains.fus.reporting.schema

class EventLogGroup(val id: String, val version: Int, val type: Type, val description: String) {
  enum class Type { COUNTER }

  val events = mutableListOf<EventId>()
  /** What was logged, one line per event: "group.event data". */
  val logged = mutableListOf<String>()

  fun registerEvent(eventId: String, fields: List<String>): EventId = EventId(eventId, fields).also { events += it }

  inner class EventId(val id: String, val fields: List<String>) {
    fun log(data: String) {
      logged += "${this@EventLogGroup.id}.$id $data"
    }
  }
}

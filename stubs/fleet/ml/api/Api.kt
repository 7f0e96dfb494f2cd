// Stand-in for the host's ML usage-log register: registers the events of feature trees in a usage-log group.
package fleet.ml.api

import com.jetbrains.fus.reporting.schema.EventLogGroup

class MLApiFusEventRegister(val group: EventLogGroup) {
  /** One event for a tree: the fields of each level, those of level n prefixed "children." n times. */
  fun registerTreeEvent(name: String, levelFields: List<List<String>>): EventLogGroup.EventId =
    group.registerEvent(name, levelFields.flatMapIndexed { level, fields -> fields.map { "children.".repeat(level) + it } })
}

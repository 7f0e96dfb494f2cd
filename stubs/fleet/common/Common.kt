// Stand-in for the host's usage log: logged events are kept in order, for the harness to read.
package fleet.common

data class LogEvent(val id: String)

val loggedEvents = mutableListOf<LogEvent>()

fun log(event: LogEvent) {
  loggedEvents += event
}

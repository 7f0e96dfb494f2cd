// Stand-in for the host's Smart Mode: whether code insight is off, starting or running; the host sets it.
package fleet.common.smartMode

enum class SmartModeState { OFF, STARTING, RUNNING }

var currentSmartModeState = SmartModeState.OFF

fun smartModeState(): SmartModeState = currentSmartModeState

// Stand-in for the host's window-manager API: keys and the modifier keys held with them, each with its printed label.
package noria.windowManagement.api

data class Key(val label: String)

data class ModifiersState(val label: String) {
  companion object {
    val NONE = ModifiersState("")
  }
}

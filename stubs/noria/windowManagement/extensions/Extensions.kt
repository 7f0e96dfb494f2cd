// Stand-in for the host's window-manager extensions: the named keys, labelled as shortcuts print them.
package noria.windowManagement.extensions

import noria.windowManagement.api.Key

object Keys {
  val up = Key("↑")
  val down = Key("↓")
  val `return` = Key("⏎")
}

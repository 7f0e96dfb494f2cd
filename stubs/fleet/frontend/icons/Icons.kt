// Stand-in for the host's icon set: icons are named keys.
package fleet.frontend.icons

import fleet.compose.theme.components.IconKey

object IconKeys {
  val error = IconKey("error")
  val errorOutline = IconKey("error-outline")
  val warning = IconKey("warning")
  val warningOutline = IconKey("warning-outline")
}

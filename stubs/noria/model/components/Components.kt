// Stand-in for the host's list scroll commands: inert values.
package noria.model.components

import androidx.compose.ui.unit.Dp

sealed class ScrollKind {
  data class Padded(val top: Dp, val bottom: Dp) : ScrollKind()
}

data class ListScrollCommand(val key: Any?, val scrollKind: ScrollKind? = null)

// Stand-in for the host's colour helpers.
package fleet.compose.theme.graphics

import androidx.compose.ui.graphics.Color

/** The colour with its alpha multiplied by [alpha]. */
fun Color.applyAlpha(alpha: Float): Color =
  Color((argb and 0xFFFFFF) or (((argb ushr 24 and 0xFF) * alpha).toLong() shl 24))

// Stand-in for the host's shadows: inert modifiers.
package fleet.compose.theme.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier

fun Modifier.largeShadow(shape: RoundedCornerShape): Modifier = this
fun Modifier.mediumShadow(shape: RoundedCornerShape): Modifier = this

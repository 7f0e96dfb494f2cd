// Stand-in for the host's layout modifiers: inert values.
package fleet.compose.theme.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

fun Modifier.outset(top: Dp = 0.dp, bottom: Dp = 0.dp): Modifier = this

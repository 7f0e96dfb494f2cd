// Stand-in for the host's foundation modifiers: focus (inert) and the actions a drawn node offers.
package fleet.compose.foundation

import androidx.compose.ui.Modifier

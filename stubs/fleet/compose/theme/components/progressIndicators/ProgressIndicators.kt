// Stand-in for the host's progress indicators: they draw nothing.
package fleet.compose.theme.components.progressIndicators

import noria.NoriaContext

class CompoundProgressIndicator

fun NoriaContext.ProgressSpinner() {}

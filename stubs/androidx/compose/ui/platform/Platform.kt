// Stand-in for the UI toolkit's platform values: the density, one dp to a pixel.
package androidx.compose.ui.platform

import androidx.compose.ui.unit.Density
import noria.CompositionLocal

val LocalDensity = CompositionLocal<Density> { Density }

// Stand-in for the host's API types: places in the workspace.
package fleet.api

import andel.text.TextRange

interface Location

/** A range of a file. */
data class SymbolLocation(val path: String, val targetRange: TextRange) : Location

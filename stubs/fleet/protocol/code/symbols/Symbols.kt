// Stand-in for the host's symbol protocol: a symbol of the workspace, as the language daemon reports it.
package fleet.protocol.code.symbols

import fleet.api.SymbolLocation

data class WorkspaceSymbol(
  val name: String,
  val presentableText: String,
  val icon: String?,
  val containerName: String?,
  val location: SymbolLocation,
)

// Stand-in for the host's frontend: the plug-in scope that renderers see.
package fleet.frontend

import fleet.kernel.plugins.PluginScope
import noria.CompositionLocal

val LocalPluginScope = CompositionLocal<PluginScope> { error("no plug-in scope") }

// Stand-in for the host's UI-to-store helpers: cells backed by the entity store, and resizable popups.
package fleet.frontend.ui.db

import noria.NoriaContext

// Stand-in for the host's UI components: shortcuts, clickable areas, popups.
package noria.ui.components

import noria.NoriaContext

// Stand-in for the host's editor text style: an inert value.
package noria.ui.components.editor

import fleet.compose.theme.text.TextSpec
import noria.NoriaContext

fun NoriaContext.editorTextSpec(): TextSpec = TextSpec("editor")

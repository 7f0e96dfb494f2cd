/*
 * Exercises the snippets popup twice over one editor. The local open() sets the caret and creates
 * a popup entity with three snippets in a single change. Triggers then move, insert or cancel, and
 * the document is printed after each path.
 */
package example

import fleet.common.document.EditorEntity
import fleet.frontend.actions.reportedActionIds
import fleet.frontend.code.snippets.SnippetDescriptor
import fleet.frontend.code.snippets.SnippetPopupEntity
import fleet.frontend.code.snippets.registerSnippetPopupActionIds
import fleet.frontend.code.snippets.snippetsPopupView
import fleet.frontend.editorPopups
import fleet.host.Host
import noria.model.CommonTrigger

/** Opens the snippets popup on an editor, moves down, inserts with Tab, then opens it again and cancels. */
fun snippetsExample() {
  val host = Host()
  host.contribute { snippetsPopupView(); registerSnippetPopupActionIds() }
  println("Snippets: reported action ids ${reportedActionIds()}")
  val editor = host.openEditor("fun main() {\n  \n}")
  fun open() = host.change {
    // "fun main() {\n" is 13 characters and two spaces follow, so offset 15 sits just after that
    // indent on the blank line.
    editor[EditorEntity.caretOffsetAttr] = 15L
    new(SnippetPopupEntity) {
      it[SnippetPopupEntity.snippetsAttr] = listOf(
        SnippetDescriptor("sout", "print to stdout", "println()"),
        SnippetDescriptor("fori", "for loop over indices", "for (i in 0 until n) {}"),
        SnippetDescriptor("todo", null, "TODO()"),
      )
      it[SnippetPopupEntity.editorAttr] = editor
    }
  }
  open()
  println("Snippets popup:\n" + host.frame { editorPopups() })
  println("After Down:\n" + host.fire(CommonTrigger.Down))
  println("After Tab (popup closed):\n" + host.fire(CommonTrigger.Tab))
  println("Document:\n" + editor.document.text)
  // open() runs the whole change again, so the caret is put back at 15 and a fresh popup entity is
  // created.
  open()
  println("Reopened:\n" + host.frame())
  println("After Cancel (popup closed):\n" + host.fire(CommonTrigger.Cancel))
  // The text is printed again so it can be compared with the text printed after Tab.
  println("Document unchanged:\n" + editor.document.text)
  host.close()
}

/*
 * Tests the snippet popup. open puts the caret at the end of "val x = ", creates a popup entity
 * with two snippets for that editor and draws the editor popups. Tests then fire triggers and
 * check the drawn text, the document text and whether a popup entity remains.
 */
package fleet.frontend.code.snippets

import com.jetbrains.rhizomedb.allEntities
import fleet.common.document.EditorEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.reportedActionIds
import fleet.frontend.editorPopups
import fleet.host.Host
import noria.model.CommonTrigger
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class SnippetPopupTest {
  private val host = Host().apply { contribute { snippetsPopupView(); registerSnippetPopupActionIds() } }
  private val editor = host.openEditor("val x = ")

  private fun open(): String {
    host.change {
      editor[EditorEntity.caretOffsetAttr] = 8L
      new(SnippetPopupEntity) {
        it[SnippetPopupEntity.snippetsAttr] = listOf(SnippetDescriptor("lst", "list of", "listOf()"), SnippetDescriptor("nul", null, "null"))
        it[SnippetPopupEntity.editorAttr] = editor
      }
    }
    return host.frame { editorPopups() }
  }

  private val text get() = editor.document.text.string
  private val popupOpen get() = allEntities().any { it is SnippetPopupEntity }

  @AfterEach
  fun close() = host.close()

  @Test
  fun `popup draws each key with its description on the right`() {
    // The first snippet is selected and marked with ›. The second has no description, so only its
    // key is drawn.
    assertEquals("popup:\n  › lst list of\n  nul", open())
  }

  @Test
  fun `Tab inserts the selected snippet at the caret and closes`() {
    open()
    host.fire(CommonTrigger.Down)
    // Down moves the selection to "nul"; an empty frame means the popup is gone.
    assertEquals("", host.fire(CommonTrigger.Tab))
    // The caret ends after the inserted text: 8 + 4 = 12.
    assertEquals("val x = null" to 12L, text to editor.caretOffset)
  }

  @Test
  fun `Enter on the list inserts the selected snippet and closes`() {
    open()
    host.fire(CommonTrigger.Enter)
    assertEquals("val x = listOf()" to false, text to popupOpen)
  }

  @Test
  fun `with no editor known Enter inserts nothing`() {
    open()
    host.actionContext.data.remove(FleetDataKeys.lastEditorEntity)
    host.fire(CommonTrigger.Enter)
    assertEquals("val x = " to true, text to popupOpen)
  }

  @Test
  fun `Cancel, Delete Backward and Delete Word Backward close and leave the text`() {
    for (trigger in listOf(CommonTrigger.Cancel, CommonTrigger.DeleteBackward, CommonTrigger.DeleteWordBackward)) {
      // open creates a fresh popup on each turn, since the previous trigger closed the last one.
      open()
      assertEquals("", host.fire(trigger))
      assertEquals("val x = ", text)
    }
  }

  @Test
  fun `every action id is reported to the host`() {
    // Exactly these two ids are expected, in this order.
    assertEquals(listOf("snippets.insertSelected", "snippets.cancel"), reportedActionIds())
  }
}

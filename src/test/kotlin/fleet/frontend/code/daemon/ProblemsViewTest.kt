/*
 * Drives the problems view and the analysis status through a Host, with a DaemonApi whose
 * diagnostics, quick fixes and answering state the tests set, plus one markup interval on the
 * document. open() contributes the entrypoint, opens an editor on the three-line document, adds
 * the markup, answers with the diagnostics, optionally creates the view entity and returns the
 * first frame. answer() stores postlines on the document's daemon entity. Tests then act through
 * fire, press and change and check the frame, the caret, the document text or the clipboard; the
 * keymap is cleared after each test.
 */
package fleet.frontend.code.daemon

import andel.text.TextRange
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.common.loggedEvents
import fleet.frontend.actions.getWindowManager
import fleet.frontend.code.DocumentFrontendMarkupEntity
import fleet.frontend.code.MarkupInterval
import fleet.frontend.code.daemon.ui.ANALYSIS_STATUS_TEST_KEY
import fleet.frontend.code.daemon.ui.EditorAnalysisTestData
import fleet.frontend.code.daemon.ui.ProblemsViewSettingsEntity
import fleet.frontend.code.daemon.ui.SortBySettings
import fleet.frontend.code.daemon.ui.createProblemsViewEntity
import fleet.frontend.code.daemon.ui.problemsViewEntrypoint
import fleet.frontend.code.daemon.ui.updateProblemsViewEntity
import fleet.frontend.editor.components.DaemonInfoType
import fleet.frontend.editor.components.ProblemsViewEntity
import fleet.frontend.editor.components.ProblemsViewReports
import fleet.frontend.ui.editor.problemsView
import fleet.host.Host
import fleet.protocol.code.daemon.DaemonApi
import fleet.protocol.code.daemon.DaemonApi.Diagnostic
import fleet.protocol.code.daemon.DaemonApi.QuickFix
import fleet.protocol.code.daemon.DaemonApi.Severity.ERROR
import fleet.protocol.code.daemon.DaemonApi.Severity.UNUSED
import fleet.protocol.code.daemon.DaemonApi.Severity.WARNING
import fleet.protocol.code.daemon.DaemonApi.Severity.WEAK_WARNING
import noria.model.FleetActionIds
import noria.ui.components.keymap
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

// The document: "val a = 1\nval b = a +\nfun f() {}\n"; line 1 starts at 0, line 2 at 10, line 3 at 22.
class ProblemsViewTest {
  private val host = Host()
  private val daemon = DaemonApi()
  private val error = Diagnostic(1, 21, ERROR, "Expecting an expression")
  private val all = listOf(error, Diagnostic(2, 4, WARNING, "Property 'a' could be private"),
                           Diagnostic(3, 14, WEAK_WARNING, "Name 'b' is too short"), Diagnostic(4, 26, UNUSED, "Function 'f' is never used"))
  /**
   * Every fix edits at 21 whatever at is; at only places the fix's own range, and the priority may
   * be null.
   */
  private fun fix(name: String, priority: Int?, at: Long = 21, text: String = " 0") =
    QuickFix(name, TextRange(at, at), DaemonApi.TextEdit(TextRange(21, 21), text), priority)
  /**
   * Counts calls to the focus callback passed to problemsView.
   */
  private var focus = 0
  private lateinit var editor: EditorEntity

  private fun open(diagnostics: List<Diagnostic> = all, fixes: List<QuickFix> = listOf(fix("<html>Insert <b>0</b></html>", 1)),
                   writable: Boolean = true, answered: Boolean = true, view: Boolean = true): String {
    host.contribute { problemsViewEntrypoint() }
    editor = host.openEditor("val a = 1\nval b = a +\nfun f() {}\n", writable)
    host.change {
      new(DocumentFrontendMarkupEntity) {
        it[DocumentComponentEntity.documentAttr] = editor.document
        it[DocumentFrontendMarkupEntity.intervalsAttr] = listOf(MarkupInterval(0, TextRange(8, 9), "Missing type"))
      }
    }
    answer(diagnostics, fixes, answered)
    if (view) host.change { createProblemsViewEntity(editor) }
    return host.frame { problemsView(editor) { focus++ } }
  }

  private fun answer(diagnostics: List<Diagnostic>, fixes: List<QuickFix> = emptyList(), answered: Boolean = true) {
    daemon.give(editor.document, diagnostics, fixes)
    host.change {
      // Reusing an existing daemon entity keeps one per document across repeated answers.
      val entity = entities(DocumentComponentEntity.documentAttr, editor.document).filterIsInstance<DocumentDaemonEntity>().firstOrNull() ?: new(DocumentDaemonEntity) {
        it[DocumentComponentEntity.documentAttr] = editor.document
        it[DocumentDaemonEntity.daemonAttr] = daemon
      }
      // Null postlines stand for a daemon that has not answered yet, and the frame is then empty.
      entity[DocumentDaemonEntity.postlinesAttr] =
        if (answered) diagnostics.map { DaemonDiagnosticsPostline(it.id, it.offset, it.severity, it.message) } else null
    }
  }

  private fun view() = entity(ProblemsViewEntity.editorAttr, editor)

  @AfterEach
  fun close() {
    host.close()
    keymap.clear()
  }

  @Test
  fun `list shows a row per problem, errors first, with the bar and its shortcuts beneath`() {
    keymap[FleetActionIds.NextProblem.id] = "F2"
    // Two errors are counted, the diagnostic and the markup interval; rows put errors first, and
    // only Next Problem has a key, the F2 set above.
    assertEquals("""
      [error] 2 [warning] 2 [warning-outline] 1
      [error-outline] Expecting an expression :2
      [error-outline] Missing type :1
      [warning-outline] Property 'a' could be private :1
      [warning-outline] Function 'f' is never used :3
      [warning-outline] Name 'b' is too short :2
      Next Problem F2 Previous Problem""".trimIndent(), open())
  }

  @Test
  fun `sort by line orders the problems by offset`() {
    open()
    // Offset order 4, 8, 14, 21, 26 gives Property, Missing, Name, Expecting, Function.
    host.change { ProblemsViewSettingsEntity.single()[ProblemsViewSettingsEntity.sortBySettingsAttr] = SortBySettings(true) }
    // Dropping the status line and the shortcut bar leaves one row per problem, named by its
    // second word.
    assertEquals(listOf("Property", "Missing", "Name", "Expecting", "Function"),
                 host.frame().lines().drop(1).dropLast(1).map { it.split(" ")[1] })
  }

  @Test
  fun `filter leaves only the errors`() {
    open()
    // Only the diagnostic error and the markup interval pass the error filter.
    host.change { updateProblemsViewEntity(view()!!, setOf(DaemonInfoType.Error)) }
    assertEquals(listOf("Expecting", "Missing"), host.frame().lines().drop(1).dropLast(1).map { it.split(" ")[1] })
  }

  @Test
  fun `next and previous move the expanded row and the caret`() {
    open()
    // The first move expands the first row and puts the caret at its offset 21; the next goes to
    // the markup interval's start, 8.
    assertTrue(host.fire("Next Problem").contains("[error]\n  Expecting an expression :2"))
    assertEquals(21, editor.caretOffset)
    assertTrue(host.fire("Next Problem").contains("[error]\n  Missing type :1"))
    assertEquals(8, editor.caretOffset)
    assertTrue(host.fire("Previous Problem").contains("[error]\n  Expecting an expression :2"))
  }

  @Test
  fun `moves wrap around at both ends`() {
    open()
    host.fire("Previous Problem")
    // Two backward moves end on the last row, and one forward move from there wraps to the first.
    assertTrue(host.fire("Previous Problem").contains("[warning]\n  Name 'b' is too short :2"))
    assertTrue(host.fire("Next Problem").contains("[error]\n  Expecting an expression :2"))
  }

  @Test
  fun `clicking a row expands it, moves the caret and asks for focus`() {
    open()
    // Clicking moves the caret to the warning's offset 4 and calls the focus callback once.
    assertTrue(host.press("Property 'a' could be private").contains("[warning]\n  Property 'a' could be private :1"))
    assertEquals(4, editor.caretOffset)
    assertEquals(1, focus)
  }

  @Test
  fun `expanded row shows the description, loading, then the primary fix or none`() {
    open(listOf(Diagnostic(1, 21, ERROR, "Expecting an expression\nafter '+'"), Diagnostic(2, 4, WARNING, "Unused")))
    daemon.answering.value = false
    // While the daemon is not answering, the expanded row shows only the loading line; the fix
    // name is later drawn without its HTML tags, and the markup problem has no fixes.
    assertTrue(host.fire("Next Problem").contains("[error]\n  Expecting an expression :2\n  after '+'\nLoading fixes…"))
    daemon.answering.value = true
    assertTrue(host.frame().contains("after '+'\n  Insert 0\n  tooltip:\n    Apply Primary Quick Fix"))
    assertTrue(host.fire("Next Problem").contains("Missing type :1\nNo fixes available"))
  }

  @Test
  fun `the button and the shortcut apply the primary fix once, and a request with no fix shown applies nowhere`() {
    open()
    // With no row expanded nothing is applied, as the unchanged text shows.
    host.fire("Apply Primary Quick Fix")
    host.fire("Next Problem")
    assertEquals("val a = 1\nval b = a +\nfun f() {}\n", editor.document.text.string)
    host.press("Insert 0")
    // Pressing the fix inserts " 0" at 21; the shortcut then applies it once more at the same
    // offset.
    assertEquals("val a = 1\nval b = a + 0\nfun f() {}\n", editor.document.text.string)
    host.fire("Apply Primary Quick Fix")
    assertEquals("val a = 1\nval b = a + 0 0\nfun f() {}\n", editor.document.text.string)
    // The apply request is cleared once it has been handled.
    assertFalse(view()!!.applyPrimaryFix)
  }

  @Test
  fun `all fixes popup lists each name once by priority and applies the chosen one`() {
    open(fixes = listOf(fix("Insert 0", null), fix("Remove '+'", 5, text = ""), fix("Insert 0", 9), fix("Insert 1", 2, text = " 1")))
    host.fire("Next Problem")
    // Each name appears once, in the order Remove '+', Insert 1, Insert 0, with the first row
    // marked.
    assertTrue(host.press("▾").contains("popup:\n    › Remove '+'\n    Insert 1\n    Insert 0\n    Click to toggle fix preview\n"))
    // Pressing ▾ again closes the popup, and the third press reopens it.
    assertFalse(host.press("▾").contains("popup:"))
    host.press("▾")
    host.press("Insert 1")
    // Enter applies the highlighted Insert 1, putting " 1" at 21.
    host.fire("Enter")
    assertEquals("val a = 1\nval b = a + 1\nfun f() {}\n", editor.document.text.string)
  }

  @Test
  fun `menus copy the description and the fix name`() {
    open()
    host.press("Copy Problem Description")
    assertEquals("Expecting an expression", host.actionContext.getWindowManager().clipboard)
    host.fire("Next Problem")
    host.press("Copy Quick Fix Name")
    assertEquals("Insert 0", host.actionContext.getWindowManager().clipboard)
  }

  @Test
  fun `status shows the counts and opens or closes the view`() {
    // With no view entity, the frame is only the status line.
    assertEquals("[error] 2 [warning] 2 [warning-outline] 1", open(view = false))
    assertEquals(EditorAnalysisTestData(1, 2, 1), host.root.walk().firstNotNullOf { it.data[ANALYSIS_STATUS_TEST_KEY] })
    // Pressing the error count opens the view and pressing it again deletes the view entity; each
    // press calls the focus callback once.
    assertTrue(host.press("[error]").contains("Next Problem"))
    assertEquals("[error] 2 [warning] 2 [warning-outline] 1", host.press("[error]"))
    assertNull(view())
    assertEquals(2, focus)
  }

  @Test
  fun `nothing is drawn before a daemon has answered`() = assertEquals("", open(answered = false, view = false))

  @Test
  fun `a read-only document draws only its read-only status`() = assertEquals("Read-only", open(writable = false))

  @Test
  fun `the view deletes itself when no problem is left`() {
    open()
    val before = loggedEvents.size
    // Deleting the markup entity and answering with nothing leaves no problem at all.
    host.change { entity(DocumentComponentEntity.documentAttr, editor.document)!!.let { if (it is DocumentFrontendMarkupEntity) delete(it) } }
    answer(emptyList())
    assertEquals("[error] 0 [warning] 0 [warning-outline] 0", host.frame())
    assertNull(view())
    // Exactly one closedEvent is logged as the view deletes itself.
    assertEquals(listOf(ProblemsViewReports.closedEvent), loggedEvents.drop(before))
  }

  @Test
  fun `the expanded problem stays when it returns under a new id`() {
    open()
    host.fire("Next Problem")
    // The same error comes back under id 10; it stays expanded and is drawn once.
    answer(listOf(error.copy(id = 10)) + all.drop(1))
    val frame = host.frame()
    assertTrue(frame.contains("[error]\n  Expecting an expression :2"))
    assertEquals(1, frame.split("Expecting").size - 1)
  }

  @Test
  fun `a vanished expanded problem is kept unless a caret stands before it`() {
    open()
    host.fire("Next Problem")
    // The expanded error leaves the answer but stays drawn until the caret moves to 0, before its
    // offset 21.
    answer(all.drop(1))
    assertTrue(host.frame().contains("Expecting an expression :2"))
    host.change { editor[EditorEntity.caretOffsetAttr] = 0L }
    assertFalse(host.frame().contains("Expecting"))
  }

  @Test
  fun `markup problems keep their own ids when one before them goes away`() {
    open()
    val markup = entities(DocumentComponentEntity.documentAttr, editor.document).filterIsInstance<DocumentFrontendMarkupEntity>().single()
    val missingReturn = MarkupInterval(1, TextRange(31, 32), "Missing return")
    host.change { markup[DocumentFrontendMarkupEntity.intervalsAttr] = markup.intervals + missingReturn }
    assertTrue(host.press("Missing type").contains("[error]\n  Missing type :1"))
    host.change { markup[DocumentFrontendMarkupEntity.intervalsAttr] = listOf(missingReturn) }
    assertTrue(host.frame().contains("[error-outline] Missing return :3"))
  }
}

/*
 * Opens chooser popups for an editor on "val x = f(a + b)\n" through a Host with chooserPopupView
 * contributed, draws them with editorPopups and drives them with Down, Up and Enter. Each popup is
 * a new entity carrying the editor, its data and a fresh CompletableDeferred that open returns, so
 * tests check both the frame and what the opener received. The host is closed after each test.
 */
package fleet.frontend.code.extract

import andel.text.TextRange
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.single
import fleet.api.SymbolLocation
import fleet.frontend.editorPopups
import fleet.host.Host
import fleet.util.logging.KLogger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import noria.model.CommonTrigger
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * getCompleted is an experimental coroutines API, which needs this opt-in.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class ChooserPopupTest {
  private val host = Host().apply { contribute { chooserPopupView() } }
  private val editor = host.openEditor("val x = f(a + b)\n")
  /**
   * Ranges 10–15, 8–16 and 0–16 cover a + b, f(a + b) and the whole line, innermost first.
   */
  private val ranges = listOf(TextRange(10, 15), TextRange(8, 16), TextRange(0, 16))

  @AfterEach
  fun close() = host.close()

  private fun open(type: EntityType<out ChooserPopupEntity>, data: List<Any>) = CompletableDeferred<Any>().also { pick ->
    host.change {
      new(type) {
        it[ChooserPopupEntity.editorAttr] = editor
        it[ChooserPopupEntity.dataAttr] = data
        it[ChooserPopupEntity.pickAttr] = pick
      }
    }
  }

  private fun openExpressions(locations: List<SymbolLocation>) = open(ExpressionChooserPopupEntity, locations)

  private fun openStrings(strings: List<String>) = open(StringChooserPopupEntity, strings)

  @Test
  fun `expression chooser draws each range and its hints follow the highlight`() {
    openExpressions(ranges.map { SymbolLocation("a.kt", it) })
    val frame = host.frame { editorPopups() }
    // Hints follow the highlight: the first row offers Down, a middle one both ways, the last only
    // Up.
    assertTrue("› a + b\n  f(a + b)\n  val x = f(a + b)\n  Shrink expression ↓ Apply ⏎" in frame, frame)
    assertTrue(host.fire(CommonTrigger.Down).endsWith("  Change expression ↑ ↓ Apply ⏎"))
    assertTrue(host.fire(CommonTrigger.Down).endsWith("› val x = f(a + b)\n  Expand expression ↑ Apply ⏎"))
    assertTrue(host.fire(CommonTrigger.Up).endsWith("› f(a + b)\n  val x = f(a + b)\n  Change expression ↑ ↓ Apply ⏎"))
  }

  @Test
  fun `enter hands the highlighted location to the opener and closes the popup`() {
    val pick = openExpressions(ranges.map { SymbolLocation("a.kt", it) })
    host.frame { editorPopups() }
    host.fire(CommonTrigger.Down)
    // Enter leaves an empty frame as the popup closes, and the deferred holds the second location.
    assertEquals("", host.fire(CommonTrigger.Enter))
    assertEquals(SymbolLocation("a.kt", ranges[1]), pick.getCompleted())
  }

  @Test
  fun `an empty range draws nothing and logs at debug`() {
    val empty = SymbolLocation("a.kt", TextRange(4, 4))
    openExpressions(listOf(empty, SymbolLocation("a.kt", ranges[0])))
    val frame = host.frame { editorPopups() }
    // The empty range at 4 draws a row with no text and logs the debug line checked below.
    assertTrue(frame.startsWith("popup:\n  ›\n  a + b\n"), frame)
    assertTrue("DEBUG Nothing to show. Target range is empty for item: $empty" in KLogger.messages)
  }

  @Test
  fun `string chooser draws its strings, names the next in its hints and hands over the highlighted one`() {
    val pick = openStrings(listOf("first", "second"))
    // String hints name the neighbouring string instead of an action word.
    assertEquals("popup:\n  › first\n  second\n  second ↓ Apply ⏎", host.frame { editorPopups() })
    host.fire(CommonTrigger.Down)
    assertEquals("", host.fire(CommonTrigger.Enter))
    assertEquals("second", pick.getCompleted())
  }

  @Test
  fun `hints at the last string name the previous one, a single string has only apply`() {
    openStrings(listOf("first", "second"))
    host.frame { editorPopups() }
    assertTrue(host.fire(CommonTrigger.Down).endsWith("› second\n  first ↑ Apply ⏎"))
    // The first popup is deleted before a popup with a single string opens.
    host.change { StringChooserPopupEntity.single().delete() }
    openStrings(listOf("only"))
    assertEquals("popup:\n  › only\n  Apply ⏎", host.frame())
  }
}

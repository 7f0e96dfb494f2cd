/*
 * Shows the expression chooser's flow. A coroutine creates the popup entity and then waits on a
 * deferred, while the host's triggers move through the popup until Enter completes that deferred.
 */
package example

import andel.text.TextRange
import fleet.api.SymbolLocation
import fleet.frontend.code.extract.ChooserPopupEntity
import fleet.frontend.code.extract.ExpressionChooserPopupEntity
import fleet.frontend.code.extract.chooserPopupView
import fleet.frontend.editorPopups
import fleet.host.Host
import fleet.kernel.change
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import noria.model.CommonTrigger

/** Opens an expression chooser over three nested expressions, moves down, and applies the pick. */
fun extractExample() {
  val host = Host()
  host.contribute { chooserPopupView() }
  val editor = host.openEditor("val x = f(a + b)\n")
  // The ranges nest from inner to outer over "val x = f(a + b)": 10..15 is "a + b", 8..16 is "f(a
  // + b)", and 0..16 is the whole line.
  val ranges = listOf(TextRange(10, 15), TextRange(8, 16), TextRange(0, 16))
  host.pluginScope.launch {
    val pick = CompletableDeferred<Any>()
    change {
      new(ExpressionChooserPopupEntity) {
        it[ChooserPopupEntity.editorAttr] = editor
        it[ChooserPopupEntity.dataAttr] = ranges.map { r -> SymbolLocation("a.kt", r) }
        it[ChooserPopupEntity.pickAttr] = pick
      }
    }
    // await suspends until the popup completes pick, so this line prints only after the Enter
    // below.
    println("Picked: ${pick.await()}")
  }
  println("== Extract: expression chooser\n" + host.frame { editorPopups() })
  println("== Down\n" + host.fire(CommonTrigger.Down))
  println("== Enter\n" + host.fire(CommonTrigger.Enter).ifEmpty { "(popup closed)" })
  host.close()
}

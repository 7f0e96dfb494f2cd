/*
 * Walks through the problems view starting from the editor status. A daemon is given three
 * diagnostics and two fixes, and a DocumentDaemonEntity carries its postlines so the status can
 * count them. Pressing labels and firing actions then opens the view, expands a problem and
 * applies a fix that edits the document.
 */
package example

import andel.text.TextRange
import fleet.common.document.DocumentComponentEntity
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.frontend.code.daemon.DocumentDaemonEntity
import fleet.frontend.code.daemon.ui.problemsViewEntrypoint
import fleet.frontend.ui.editor.problemsView
import fleet.host.Host
import fleet.protocol.code.daemon.DaemonApi
import fleet.protocol.code.daemon.DaemonApi.Severity
import noria.model.CommonTrigger
import noria.model.FleetActionIds
import noria.ui.components.keymap

/** Opens an editor with three problems, opens the problems view from its status, moves to a problem and fixes it. */
fun problemsExample() {
  val host = Host()
  // The IDE's default keymap binds the problems view's actions.
  keymap += mapOf(FleetActionIds.NextProblem.id to "F2", FleetActionIds.PrevProblem.id to "Shift+F2",
                  CommonTrigger.ApplyPrimaryQuickFix to "Alt+Shift+Enter")
  host.contribute { problemsViewEntrypoint() }
  // Offsets in this text: line two, "val b = a +", runs from 10 to 20, so 21 is its newline, just
  // after "+"; 26 is the "f" of the function name on line three.
  val editor = host.openEditor("val a = 1\nval b = a +\nfun f() {}\n")
  val daemon = DaemonApi()
  // The insert fix carries priority 2 and the remove fix sets none; both sit at the empty range
  // 21..21, where the error is.
  daemon.give(editor.document, listOf(
    DaemonApi.Diagnostic(1, 21, Severity.ERROR, "Expecting an expression"),
    DaemonApi.Diagnostic(2, 4, Severity.WARNING, "Property 'a' could be private"),
    DaemonApi.Diagnostic(3, 26, Severity.WEAK_WARNING, "Function 'f' is never used"),
  ), listOf(
    DaemonApi.QuickFix("<html>Insert <b>0</b></html>", TextRange(21, 21), DaemonApi.TextEdit(TextRange(21, 21), " 0"), priority = 2),
    DaemonApi.QuickFix("Remove '+'", TextRange(21, 21), DaemonApi.TextEdit(TextRange(19, 21), "")),
  ))
  host.change {
    new(DocumentDaemonEntity) {
      it[DocumentComponentEntity.documentAttr] = editor.document
      it[DocumentDaemonEntity.daemonAttr] = daemon
      // Postlines are copied from the daemon's own diagnostics, and !! throws if it holds none for
      // this document; the give call above has just supplied them.
      it[DocumentDaemonEntity.postlinesAttr] = daemon.diagnostics(editor.document)!!.map { d ->
        DaemonDiagnosticsPostline(d.id, d.offset, d.severity, d.message)
      }
    }
  }
  println("-- the analysis status\n" + host.frame { problemsView(editor) })
  println("-- pressing the status opens the problems view\n" + host.press("[error]"))
  println("-- Next Problem expands the first problem\n" + host.fire("Next Problem"))
  println("-- the dropdown lists all fixes\n" + host.press("▾"))
  // The press only selects the fix in the dropdown; Enter confirms it, and the removal of 19..21
  // (" +") leaves line two as "val b = a".
  host.press("Remove '+'")
  host.fire("Enter")
  println("-- choosing \"Remove '+'\" applies it; the document now reads:\n" + editor.document.text)
  host.close()
}

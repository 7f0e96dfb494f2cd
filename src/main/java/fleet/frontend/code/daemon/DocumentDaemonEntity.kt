package fleet.frontend.code.daemon

import com.jetbrains.rhizomedb.BaseEntity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.get
import fleet.common.document.DocumentComponentEntity
import fleet.protocol.code.daemon.DaemonApi

/** One problem that a daemon reported, at [offset] in the document. */
data class DaemonDiagnosticsPostline(val id: Long, val offset: Long, val severity: DaemonApi.Severity, val description: String)

/** A daemon working on a document; [postlines] stay null until it has answered. */
interface DocumentDaemonEntity : DocumentComponentEntity {
  val daemon: DaemonApi get() = this[daemonAttr]
  val postlines: List<DaemonDiagnosticsPostline>? get() = this[postlinesAttr]

  companion object : EntityType<DocumentDaemonEntity>({ object : BaseEntity(it), DocumentDaemonEntity {} }) {
    val daemonAttr = attr<DaemonApi>("daemon")
    val postlinesAttr = attr<List<DaemonDiagnosticsPostline>?>("postlines")
  }
}

// The daemon popups' text metrics.
internal val lineHeight = 18f
internal val fontSize = 13f

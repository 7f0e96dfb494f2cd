// Stand-in for the UI framework's runtime calls: position scopes, and closures (the function itself).
package noria.impl

import noria.NoriaContext

object Runtime {
  fun enterScope(context: NoriaContext, key: Any?) = context.enterScope(key)

  fun exitScope(context: NoriaContext) = context.exitScope()

  fun <T> closure(captured: Array<*>, f: T): T = f
}

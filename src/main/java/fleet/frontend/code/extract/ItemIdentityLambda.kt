package fleet.frontend.code.extract

import noria.ReadScope

/** List-identity lambda. Returns the item itself as its key. */
internal object ItemIdentityLambda : (ReadScope, String) -> String {
  /**
   * The string is its own key, so equal strings share one identity.
   */
  override fun invoke(scope: ReadScope, item: String): String = item
}

/*
 * A function object that always returns null as an AltEnterEntity.
 */
package fleet.frontend.code.daemon.ui

internal object AltEnterEntityStateDefault : () -> AltEnterEntity? {
  override fun invoke(): AltEnterEntity? {
    return null
  }
}

package fleet.frontend.code.extract

import fleet.api.SymbolLocation

/** Commits the picked location of an expression chooser. */
internal suspend fun confirmExpressionItem(entity: ExpressionChooserPopupEntity, location: SymbolLocation) {
  // Hands the chosen location to the entity without altering it.
  entity.confirm(location)
}

package fleet.frontend.code.extract

/** Commits the picked string item of a string chooser. */
internal suspend fun confirmStringItem(entity: StringChooserPopupEntity, item: String) {
  // Passes the picked string to the entity unchanged, within the caller's coroutine.
  entity.confirm(item)
}

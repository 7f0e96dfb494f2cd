/*
 * Always supplies null in place of search data for the list.
 */
package fleet.frontend.code.daemon.ui

import noria.ui.components.list.SearchData

private object EmptySearchModel : () -> SearchData<Int>? {
  override fun invoke(): SearchData<Int>? = null
}

// Stand-in for the host's reactive queries: a query is recomputed whenever the store changes.
package fleet.kernel.rete

import com.jetbrains.rhizomedb.Store
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class Query<T>(val compute: () -> T)

fun <T> query(compute: () -> T): Query<T> = Query(compute)

/** Emits the query's value now and again after every change that alters it. */
fun <T> Query<T>.asValuesFlow(): Flow<T> = Store.current.version.map { compute() }.distinctUntilChanged()

// Stand-in for the host's frontend storage: the key under which durable frontend entities are kept.
package fleet.frontend.core

val frontendDbStorageKey: Any = "frontend-db"

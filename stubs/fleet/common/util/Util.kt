// Stand-in for the host's workspace utilities: the file or directory that a location points into.
package fleet.common.util

import fleet.api.SymbolLocation

data class FsPath(val value: String) {
  val name: String get() = value.substringAfterLast('/')
}

class FileOrDirectory(val path: FsPath)

/** The file or directory at the location's path, or null when it has none. */
fun SymbolLocation.getFileOrDirectory(): FileOrDirectory? = path.takeIf { it.isNotEmpty() }?.let { FileOrDirectory(FsPath(it)) }

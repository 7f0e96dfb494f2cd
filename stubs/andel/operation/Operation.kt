// Stand-in for the host's captured offsets: an offset in a document.
package andel.operation

data class CapturedOffset(val offset: Long)

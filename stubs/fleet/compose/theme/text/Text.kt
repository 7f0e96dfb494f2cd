// Stand-in for the host's text styles: inert values.
package fleet.compose.theme.text

data class TextSpec(val name: String)

data class NoriaParagraphStyle(val maxLines: Int, val ellipsis: String) {
  companion object {
    val oneLine = NoriaParagraphStyle(1, "…")
    val OneLine: NoriaParagraphStyle
      @JvmName("getOneLineUpper") get() = oneLine
    val multiline = NoriaParagraphStyle(Int.MAX_VALUE, "")
  }
}

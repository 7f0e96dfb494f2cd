// Stand-in for the host's document API types: languages and media types.
package fleet.api.workspace.document

data class LanguageId(val id: String) {
  override fun toString(): String = id
}

data class MediaType(val type: String, val subtype: String)

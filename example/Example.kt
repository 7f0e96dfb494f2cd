package example

/** The host's part: loads each area's contributions and prints the frames of its views as it acts on them. */
fun main() {
  for ((name, example) in listOf(
    "Problems view" to ::problemsExample,
    "Completion ML sorting" to ::completionExample,
    "Extract chooser popup" to ::extractExample,
    "Inline completion highlighting" to ::inlineExample,
    "Snippets popup" to ::snippetsExample,
    "Go To Everywhere" to ::symbolsExample,
  )) {
    println("=== $name")
    example()
  }
}

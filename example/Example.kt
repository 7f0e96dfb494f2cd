package example

/** The host's part: loads each area's contributions and prints the frames of its views as it acts on them. */
fun main() {
}

package example

fun main() {
  println("example")
}

// Stand-in for the UI toolkit's pointer input: the press that a click handler gets.
package androidx.compose.ui.input.pointer

class PointerInputChange

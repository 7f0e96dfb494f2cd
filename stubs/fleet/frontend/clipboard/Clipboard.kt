// Stand-in for the host's clipboard: text put there is kept by the window manager.
package fleet.frontend.clipboard

import fleet.frontend.actions.WindowManager

fun WindowManager.putToClipboard(text: String) {
  clipboard = text
}

@JvmName("putToClipboardOf")
fun putToClipboard(windowManager: WindowManager, text: String) = windowManager.putToClipboard(text)

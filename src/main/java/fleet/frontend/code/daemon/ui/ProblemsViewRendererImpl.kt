/*
 * Shows the editor's analysis status and, above it, an animated problems list. Read-only documents
 * get only a read-only status. Otherwise, whether the problems list is shown depends on whether a
 * ProblemsViewEntity exists for the editor and whether it is marked closing. A
 * MutableTransitionState drives that visibility. A closing entity is deleted through the plugin
 * scope's changeAsync, either once its exit animation has finished or when this content is
 * disposed.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import fleet.compose.foundation.nonFocusable
import fleet.compose.theme.layout.outset
import fleet.compose.theme.testData
import fleet.frontend.LocalPluginScope
import fleet.frontend.editor.components.ProblemsViewEntity
import fleet.frontend.ui.editor.ProblemsViewParams
import fleet.frontend.ui.editor.ProblemsViewRenderer
import noria.NoriaContext
import noria.ui.components.mouseBlocker
import noria.ui.core.boundary
import noria.ui.withModifier

internal class ProblemsViewRendererImpl() : ProblemsViewRenderer {
    @Composable
    override fun NoriaContext.render(parameters: ProblemsViewParams) {
        val editor = parameters.editorEntity

        // Read-only documents skip the analysis status and the problems view entirely and return
        // early.
        if (!editor.document.writable) {
            Column(Modifier.nonFocusable, horizontalAlignment = Alignment.End) {
                mouseBlocker {
                    ReadOnlyFileStatus(editor)
                }
            }
            return
        }

        // With no analysis status, nothing is rendered, not even an open problems view.
        val analysisStatus = analysisStatus(editor) ?: return
        // Read here during composition because the effect lambdas below run outside composition,
        // where a composition local cannot be read.
        val currentPluginScope = LocalPluginScope.current
        val analysisStatusToDisplay = computeStatusForRendering(analysisStatus, editor.document)

        // Null when no problems view is open for this editor.
        val problemsViewEntity = entity(ProblemsViewEntity.editorAttr, editor)

        Column(
            modifier = Modifier.nonFocusable.testData(ANALYSIS_STATUS_TEST_KEY, analysisStatus.toTestData()),
            horizontalAlignment = Alignment.End
        ) {
            // A closing entity still exists but counts as hidden, so it animates out before it is
            // deleted.
            val visible = problemsViewEntity != null && !problemsViewEntity.closing
            // If the initial value equals the target, no enter animation plays for a view that is
            // already open at first composition.
            val visibilityState = remember {
                MutableTransitionState(visible)
            }
            // Reassigned on every recomposition; a change in visibility starts the transition.
            visibilityState.targetState = visible

            val wasAnimating = remember { mutableStateOf(false) }
            mouseBlocker {
                EditorFileStatus(
                    analysisStatusToDisplay,
                    editor,
                    visibilityState,
                    parameters.requestEditorFocus
                )
            }
            // Keyed on Unit, so it is disposed only with this content. At that point the animation
            // end can no longer be observed, so a closing view is deleted here instead.
            DisposableEffect(Unit) {
                onDispose {
                    // The entity is looked up again rather than using the captured one, which may
                    // be stale by disposal time.
                    if (editor.exists()) {
                        entity(ProblemsViewEntity.editorAttr, editor)
                            ?.let {
                                if (it.closing) {
                                    currentPluginScope.changeAsync {
                                        deleteProblemsView(it)
                                    }
                                }
                            }
                    }
                }
            }
            // After an animation has finished, a hidden problems view that is closing gets deleted
            if (visibilityState.isIdle) {
                // wasAnimating is set only while a transition runs, so the deletion check runs once
                // per finished animation, not on every idle recomposition.
                if (wasAnimating.value) {
                    SideEffect {
                        wasAnimating.value = false
                        // A transition that finished in the shown state deletes nothing.
                        if (!visibilityState.currentState) {
                            problemsViewEntity?.let {
                                // The entity may have been removed between composition and this
                                // side effect.
                                if (it.exists() && it.closing) {
                                    currentPluginScope.changeAsync {
                                        deleteProblemsView(it)
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Any recomposition while the transition is running marks that an animation
                // happened.
                SideEffect { wasAnimating.value = true }
            }

            // The slide offset is one eighth of the content height; for example, 80 px tall
            // content moves 10 px.
            AnimatedVisibility(
                visibilityState,
                enter = fadeIn() + slideInVertically { height -> height / 8 },
                exit = fadeOut() + slideOutVertically { height -> height / 8 }
            ) {
                boundary {
                    // The content can still compose during the exit animation after the entity is
                    // gone; in that case nothing is drawn.
                    if (problemsViewEntity != null) {
                        // Leaves 8 dp below the list.
                        withModifier(Modifier.outset(bottom = 8.dp)) {
                            problemsListView(editor, problemsViewEntity, parameters.requestEditorFocus)
                        }
                    }
                }
            }
        }
    }
}

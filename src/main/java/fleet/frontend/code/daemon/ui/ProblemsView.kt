/*
 * Builds the problems panel for an editor: diagnostics from the document's daemon postlines and
 * its frontend markup are merged, filtered by severity and optionally sorted, then shown as a list
 * of stacked cells. Cursor key, scroll command, filters and pending cursor moves live on a
 * ProblemsViewEntity in the database; listState binds the list's state to it, and clicks and
 * cursor moves write back through asynchronous changes. When the cursor settles on a problem, its
 * fixes are fetched in the background. Fixes are applied or offered through a
 * ProblemsAltEnterEntity built by newProblemsAltEnter. createProblemsViewEntity also creates the
 * settings singleton, which problemsListView reads with single().
 */
package fleet.frontend.code.daemon.ui

import andel.operation.CapturedOffset
import andel.text.TextLines
import andel.text.TextRange
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.exists
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.common.log
import fleet.compose.theme.Edge
import fleet.compose.theme.LocalFontRasterizationSettings
import fleet.compose.theme.LocalFontResources
import fleet.compose.theme.TestDataKey
import fleet.compose.theme.density
import fleet.compose.theme.launchOnce
import fleet.compose.theme.launchRestart
import fleet.compose.theme.surface
import fleet.compose.theme.theme
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.components.composeStyle
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.components.withMenu
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.keys.ThemeKind
import fleet.compose.theme.text.NoriaParagraphStyle
import fleet.compose.theme.text.TextSpec
import fleet.frontend.LocalPluginScope
import fleet.frontend.code.DocumentFrontendMarkupEntity
import fleet.frontend.code.daemon.DaemonDiagnosticsPostline
import fleet.frontend.code.daemon.DocumentDaemonEntity
import fleet.frontend.core.frontendDbStorageKey
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.components.DaemonInfoType
import fleet.frontend.editor.components.ProblemsViewEntity
import fleet.frontend.editor.components.ProblemsViewReports
import fleet.frontend.editor.components.closeAllPopups
import fleet.frontend.editor.layout
import fleet.frontend.editor.multiCaret
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.db.dbCell
import fleet.frontend.ui.editor.ProblemsViewRendererEntity
import fleet.frontend.ui.editor.problemsViewWidth
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import fleet.protocol.code.daemon.DaemonApi.QuickFixType
import fleet.protocol.code.daemon.DaemonApi.Severity
import fleet.util.enumSetOf
import fleet.util.logging.logger
import fleet.util.singleOrNullOrThrow
import fleet.util.unescapeHtml
import kotlinx.collections.immutable.persistentHashMapOf
import kotlinx.collections.immutable.persistentHashSetOf
import kotlinx.coroutines.Job
import noria.NoriaContext
import noria.ReadScope
import noria.StateCell
import noria.memo
import noria.model.ThemeKey
import noria.readNonReactive
import noria.scope
import noria.sideEffect
import noria.state
import noria.ui.components.editor.editorTextSpec
import noria.ui.components.list.Direction
import noria.ui.components.list.ListItem
import noria.ui.components.list.ListModel
import noria.ui.components.list.ListState
import noria.ui.components.rememberPopupExclusivityGroupId
import noria.ui.events.HandlerScope
import noria.ui.withModifier

/**
 * Created on first use; only applyPrimaryFix logs through it.
 */
private val logger by lazy { logger<ProblemsViewEntity>() }

/**
 * Base height of a middle cell; listCell adds 2dp to the first and last cells and 4dp to a single
 * cell.
 */
internal val listCellHeight = 36.dp
internal val problemsViewShape = RoundedCornerShape(8.dp)
internal val fadeHeight = 12.dp
internal val shortcutsBarHeight = 26.dp

/**
 * State used once the entity is gone, so the list never reads attributes of a deleted entity; -1L
 * as cursor key and an empty selection set.
 */
private val emptyListState = ListState(-1L, persistentHashSetOf())

val ANALYSIS_STATUS_TEST_KEY = TestDataKey<EditorAnalysisTestData>("editor.analysis.status")

/**
 * Matches one tag from "<" to the next ">", with no nesting awareness; built on first use by
 * stripHtml.
 */
private val stripHtmlRegex by lazy { Regex("<[^>]*>") }

fun ContributionScope.problemsViewEntrypoint() {
    new(ProblemsViewRendererEntity) {
        it[ProblemsViewRendererEntity.rendererAttr] = ProblemsViewRendererImpl()
    }
}

/**
 * The exists check makes a repeated call a no-op, so the closed event is logged at most once per
 * entity.
 */
internal fun ChangeScope.deleteProblemsView(problemsView: ProblemsViewEntity) {
    if (problemsView.exists()) {
        delete(problemsView)
        log(ProblemsViewReports.closedEvent)
    }
}

@Composable
internal fun NoriaContext.listState(problemsViewEntity: ProblemsViewEntity): StateCell<ListState> {
    // Reads the list state from the entity and writes only cursor key and scroll command back; the
    // selection set is always rebuilt empty.
    return dbCell(
        {
            if (problemsViewEntity.exists()) {
                ListState(
                    problemsViewEntity.cursorKey,
                    persistentHashSetOf(),
                    problemsViewEntity.scrollCommand,
                )
            }
            else emptyListState
        },
        { state ->
            set(problemsViewEntity, ProblemsViewEntity.cursorKeyAttr, state.cursorKey)
            set(problemsViewEntity, ProblemsViewEntity.scrollCommandAttr, state.scrollCommand)
        }
    )
}

@Composable
internal fun NoriaContext.problemsListView(
    editor: EditorEntity,
    problemsViewEntity: ProblemsViewEntity,
    requestEditorFocus: () -> Unit,
) {
    // Without a layout nothing is rendered and the entity is left in place.
    editor.layout ?: return
    val daemons = entities(DocumentComponentEntity.documentAttr, editor.document)
        .filterIsInstance<DocumentDaemonEntity>()
        .toSet()
    // At most one frontend markup component is expected per document; its intervals become extra
    // problems.
    val frontendMarkup = entities(DocumentComponentEntity.documentAttr, editor.document)
        .filterIsInstance<DocumentFrontendMarkupEntity>()
        .singleOrNullOrThrow()?.intervals

    // With neither source nothing is rendered, but unlike an empty result below the entity is not
    // deleted.
    if (daemons.isEmpty() && frontendMarkup == null) {
        return
    }
    // Holds the list computed on the previous pass; it is read with readNonReactive inside the
    // memo so updating it does not retrigger the memo.
    val shownProblems = state<List<Pair<Long, DaemonDiagnosticsPostline>>> { listOf() }
    val all = memo {
        val weakWarnings = toProblems(daemons.mapNotNull { it.postlines }, setOf(Severity.WEAK_WARNING))
        val warnings = toProblems(daemons.mapNotNull { it.postlines }, setOf(Severity.WARNING, Severity.UNUSED))
        // Frontend markup problems join the error list, so they are shown and filtered as errors.
        val errors = toProblems(daemons.mapNotNull { it.postlines }, setOf(Severity.ERROR)) + (frontendMarkup?.let {
            toProblems(it)
        } ?: emptyList())
        val cursorKey = problemsViewEntity.cursorKey

        // the expanded problem as it was shown the last time
        val expandedProblem = if (cursorKey != null) {
            // The expanded problem is looked up in the previous list, not the new one, so it
            // survives when the daemon drops or reissues it.
            shownProblems.readNonReactive().firstOrNull { problem ->
                cursorKey is Long && problem.second.id == cursorKey
            }
        } else null

        // filtering the errors, warnings or weak warnings according to the settings
        var all = filterBySeverity(weakWarnings, warnings, errors, problemsViewEntity.filters)
        // Example: problem id 7 at offset 120 is expanded and the daemon reissues it as id 9 with
        // the same description; id 9 is removed and the pair with id 7 is appended, keeping the
        // cursor on it. If it vanished and a caret sits at offset 50, it is dropped. An appended
        // pair lands at the end unless sorting by line is on.
        if (expandedProblem != null) {
            val sameProblem = findSameProblem(all, expandedProblem)

            // Keeping the expanded problem in the list: it is added back when it disappeared,
            // or it replaces an equal problem (same offset and description) that got another id.
            all = if (sameProblem == null) {
                val caretBefore = editor.multiCaret.carets.any { caret -> caret.offset < expandedProblem.first }
                // the problem is added back only if no caret is before it
                if (caretBefore) {
                    all
                }
                else all + expandedProblem
            }
            else {
                if (sameProblem.second.id != cursorKey) {
                    all.filter { problem ->
                        problem.second.id != sameProblem.second.id
                    } + expandedProblem
                }
                else all
            }
        }

        // saving the shown problems to find the expanded problem the next time
        shownProblems.update { all }

        // sorting the problems by line number if needed
        val settings = ProblemsViewSettingsEntity.single()
        // The pair's first value is the document offset, so this orders by position; the sort is
        // stable, so problems at one offset keep the severity order.
        if (settings.sortBySettings.byLineNumber) all.sortedBy { it.first }
        else all
    }

    // The current pass renders nothing; the deletion runs in a separate change.
    if (all.isEmpty()) {
        // if there are no problems to show, the problems view is removed
        launchOnce {
            change {
                deleteProblemsView(problemsViewEntity)
            }
        }
        return
    }

    val pluginScope = this.getCurrent(LocalPluginScope)
    val lineNumberFont = editorTextSpec()
    val backgroundColor = theme[ThemeKeys.popupBackground]
    // how many characters fit into the width of the problems view
    val numberOfCharsInWidth = memo {
        val widthPx = with(density) { problemsViewWidth.roundToPx() }
        firstLineEndIndex("m".repeat(widthPx), widthPx)
    }

    // The panel has a fixed width and its content is anchored to the top end corner.
    withModifier(Modifier.width(problemsViewWidth)) {
        Box(contentAlignment = Alignment.TopEnd) {
            ProblemsViewBoxContent(
                problemsViewEntity,
                all,
                editor,
                pluginScope,
                lineNumberFont,
                backgroundColor,
                numberOfCharsInWidth,
                requestEditorFocus
            )(this)
        }
    }
}

/**
 * Matches on offset and description only; id and severity are ignored, and the first match wins.
 */
private fun findSameProblem(
    filtered: List<Pair<Long, DaemonDiagnosticsPostline>>,
    expandedProblem: Pair<Long, DaemonDiagnosticsPostline>
): Pair<Long, DaemonDiagnosticsPostline>? {
    return filtered.firstOrNull { problem ->
        problem.first == expandedProblem.first &&
                problem.second.description == expandedProblem.second.description
    }
}

@Composable
internal fun ColumnScope.ShortcutsBar() {
    // The 14dp end padding and bottom-only rounding let the bar hang under the panel's lower edge.
    Row(
        modifier = Modifier.padding(end = 14.dp)
            .clip(RoundedCornerShape(bottomEnd = 4.dp, bottomStart = 4.dp))
            .height(shortcutsBarHeight)
            .background(theme[ThemeKeys.islandBackground]),
        horizontalArrangement = Arrangement.End
    ) {
        Row(modifier = Modifier.padding(horizontal = 10.dp)) {
            ShortcutsBarRowContent(this)
        }
    }
}

/**
 * Returns a pointer handler; focus goes back to the editor first, and the state change is queued
 * with changeAsync rather than applied inside the handler.
 */
internal fun handleOnClick(
    problem: Pair<Long, DaemonDiagnosticsPostline>,
    pluginScope: PluginScope,
    editor: EditorEntity,
    numberOfCharsInWidth: Int,
    problemsViewEntity: ProblemsViewEntity,
    requestEditorFocus: () -> Unit,
): HandlerScope.(PointerInputChange) -> Unit = {
    requestEditorFocus()
    pluginScope.changeAsync(HandleOnClickChange(problemsViewEntity, problem, editor, numberOfCharsInWidth))
}

@Composable
internal fun NoriaContext.handleCursorMove(
    problemsViewEntity: ProblemsViewEntity,
    model: ListModel<Int>,
    all: List<Pair<Long, DaemonDiagnosticsPostline>>,
    pluginScope: PluginScope,
    editor: EditorEntity,
    numberOfCharsInWidth: Int,
) {
    // Keyed on the pending move; when it is null nothing happens.
    sideEffect(problemsViewEntity.cursorMove) {
        val cursorMove = problemsViewEntity.cursorMove ?: return@sideEffect

        // Get the next problem to navigate
        val cursorKey = problemsViewEntity.cursorKey
        // model.index maps cursor keys to list positions; an unknown key yields 0 in both
        // directions. Example with 5 problems: at index 4 moving Forward gives 5, which wraps to
        // 0; at index 0 moving Backward gives -1, which wraps to 4.
        val nextIndex = model.index.readNonReactive()[cursorKey]?.let { if (cursorMove == Direction.Forward) it + 1 else it - 1 } ?: 0
        val problem = all[when {
            nextIndex == all.size && cursorMove == Direction.Forward -> 0  // last one, but wants the next one -> it should get the first one
            nextIndex == -1 && cursorMove == Direction.Backward -> all.size - 1  // first one (0), but wants the previous one -> it should get the last one
            else -> nextIndex
        }]

        // Update the cursor key to the next problem
        pluginScope.changeAsync(HandleCursorMoveChange(problemsViewEntity, problem, editor, numberOfCharsInWidth))
    }
}

@Composable
internal fun NoriaContext.handleFixesState(
    cursorKey: Any?,
    fixesState: StateCell<Pair<Long, List<DaemonFix>?>>,
    model: ListModel<Int>,
    all: List<Pair<Long, DaemonDiagnosticsPostline>>,
    editor: EditorEntity,
    state: StateCell<ListState>,
) {
    // Restarts whenever the cursor key changes. Fixes are cleared to an empty list with id -1L
    // first, so fixes of the previous problem are never shown next to the new one.
    launchRestart(cursorKey) {
        if (cursorKey != -1) {
            fixesState.update { -1L to emptyList() }
            // Create a markup range for the problem
            val index = model.index.readNonReactive()[cursorKey]
            // Nothing is fetched if the key is not in the list or the list state has already moved
            // to another key.
            if (index != null && state.readNonReactive().cursorKey == cursorKey) {
                val problem = all[index]
                // A zero-width range at the problem's offset asks for fixes at that exact
                // position, with error and inspection fixes given priority.
                val markupRange = TextRange(problem.first, problem.first)
                val fixesFromBackend = editor.collectFixes(
                    includeFixableErrorFixes = true,
                    range = markupRange,
                    priorityActions = enumSetOf(QuickFixType.ErrorFix, QuickFixType.InspectionFix)
                ).first

                // If the cursor key is still the same, that means it didn't modified while calculating the fixes,
                // so we can update the fixes state
                fixesState.update {
                    // The check is repeated after the fetch; if the cursor moved meanwhile the
                    // stale result is discarded and the state stays as it was.
                    if (state.readNonReactive().cursorKey == cursorKey) problem.second.id to fixesFromBackend else it
                }
            }
        }
    }
}

internal fun ReadScope.listItem(
    idx: Int,
    count: Int,
    state: StateCell<ListState>,
    problem: Pair<Long, DaemonDiagnosticsPostline>,
    pluginScope: PluginScope,
    editor: EditorEntity,
    textLines: TextLines,
    lineNumberFont: TextSpec,
    fillColor: Color,
    fixesState: StateCell<Pair<Long, List<DaemonFix>?>>,
    numberOfCharsInWidth: Int,
    problemsViewEntity: ProblemsViewEntity,
    applyingPrimaryFixShortcut: MutableState<Boolean>,
    requestEditorFocus: () -> Unit,
): ListItem<Int> {
    val (position, data) = problem
    val id = data.id

    val cursorKey = read(state).cursorKey
    val expanded = cursorKey is Long && id == cursorKey
    // This line index is zero-based; LineNumbers displays it plus one.
    val lineNumber = textLines.atCharOffset(position).lineNumber
    // an expanded item gets a unique type, the others are typed by their position in the list
    val itemType = if (expanded) Any() else if (idx == 0 && count == 1) 1 else if (idx == 0 || idx == count - 1) 2 else 3
    return ListItem(id, idx, itemType, false, ListItemContent(problem, pluginScope, editor, numberOfCharsInWidth, problemsViewEntity,
        requestEditorFocus, expanded, lineNumber, lineNumberFont, fixesState, applyingPrimaryFixShortcut, idx, count, data, fillColor))
}

@Composable
fun NoriaContext.firstLineEndIndex(
    text: String,
    width: Int,
    textStyleKey: ThemeKey<TextSpec> = TextStyleKeys.defaultMultiline,
): Int {
    // An empty string returns 0 without measuring.
    if (text.isEmpty()) return 0

    val annotatedString = buildThemedAnnotatedString {
        this.text(text, textStyleKey)
    }

    val textMeasurer = rememberTextMeasurer()
    // getLineEnd(0) is the offset after the first line; when the whole text fits in width it
    // equals text.length, which fixTooltip uses to detect wrapping.
    val textLayoutResult = textMeasurer.measure(annotatedString, constraints = Constraints(maxWidth = width))

    if (textLayoutResult.lineCount == 0) {
        // Thrown as an Error, so handlers that catch only Exception do not stop it.
        throw Error("No line metrics for paragraph: width: $width text: [$text]")
    }
    return textLayoutResult.getLineEnd(0)
}

@Composable
internal fun NoriaContext.listCellExpanded(
    problem: Pair<Long, DaemonDiagnosticsPostline>,
    lineNumber: Long,
    lineNumberFont: TextSpec,
    editorEntity: EditorEntity,
    fixesState: StateCell<Pair<Long, List<DaemonFix>?>>,
    problemsViewEntity: ProblemsViewEntity,
    applyingPrimaryFixShortcut: MutableState<Boolean>,
) {
    // The pair holds the id of the problem the fixes were fetched for and the fixes themselves.
    val (fixesProblemId, allFixes) = read(fixesState)

    val data = problem.second
    val severity = data.severity
    // Pixel width of the ":" plus line number label, measured the same way LineNumbers renders it.
    val lineNumberTextLength = LineNumbersLength(lineNumber, lineNumberFont)
    val primaryTextColor = cardTextPrimaryColor()
    // Keying the composition by problem id keeps each expanded cell's state separate.
    scope(data.id) {
        with(density) {
            Column(
                modifier = Modifier
                    .surface(
                        expandedBackgroundColor(severity),
                        Thickness.regular,
                        expandedBorderColor(severity),
                        RoundedCornerShape(6.dp)
                    )
                    .padding(top = 10.dp, bottom = 14.dp),
            ) {
                Row(modifier = Modifier.padding(horizontal = 12.dp)) {
                    ListCellExpandedRow(severity, density, lineNumberTextLength, data, primaryTextColor, lineNumber, lineNumberFont)
                }
                // Content is inset 36dp at the start, limited to 308dp of width and fixed at 20dp
                // of height.
                withModifier(
                    Modifier.padding(start = 36.dp, top = 8.dp, end = 12.dp)
                        .widthIn(max = 308.dp)
                        .height(20.dp)
                ) {
                    ListCellExpandedContent(fixesProblemId, data, allFixes, primaryTextColor, editorEntity, problem,
                        problemsViewEntity, applyingPrimaryFixShortcut, severity)(this)
                }
            }
        }
    }
}

@Composable
internal fun NoriaContext.QuickFixesButton(
    allFixes: List<DaemonFix>,
    editorEntity: EditorEntity,
    problem: Pair<Long, DaemonDiagnosticsPostline>,
    problemsViewEntity: ProblemsViewEntity,
    applyingPrimaryFixShortcut: MutableState<Boolean>,
    severity: Severity,
) {
    // first() throws on an empty list, so callers must pass at least one fix; the first fix is the
    // one offered as primary.
    val primaryFix = allFixes.first()
    // The name is stripped of HTML once, for the button label, the copy action and the tooltip.
    val fixName = stripHtml(primaryFix.quickFix.name)
    val pluginScope = this.getCurrent(LocalPluginScope)
    // Starts empty; showProblemQuickFixes stores the alt-enter entity it creates here.
    val altEnterEntityState = state<AltEnterEntity?> { null }
    val moreFixesPopupExclusivityGroupId = rememberPopupExclusivityGroupId()

    // ContextMenu on the Quick Fixes Button
    withMenu({ _, _ -> listOf(
        MenuItem.Action(
            "Copy Quick Fix Name",
            action = CopyFixNameAction(pluginScope, fixName),
        )
    )})
    {
        BoxWithConstraints {
            // Quick Fixes Button
            QuickFixesButtonBoxContent(
                problemsViewEntity,
                severity,
                allFixes,
                fixName,
                pluginScope,
                editorEntity,
                primaryFix,
                problem,
                altEnterEntityState,
                moreFixesPopupExclusivityGroupId,
                applyingPrimaryFixShortcut
            )(this)
        }
    }
}

internal fun Modifier.fixTooltip(fixName: String, maxWidth: Int): Modifier =
    this.then(
        tooltip {
            // Checking if the line length is bigger then the tooltip can fit
            if (firstLineEndIndex(fixName, maxWidth) < fixName.length) {
                // Shown only when the name wraps within maxWidth, measured with the default
                // multiline style that firstLineEndIndex uses.
                val markupText = buildThemedAnnotatedString(FixTooltipTextBlock(fixName))
                UiText(
                    markupText,
                    textStyleKey = TextStyleKeys.defaultMultiline,
                    paragraphStyle = NoriaParagraphStyle.multiline
                )
            } else {
                // the name fits, so the tooltip shows the action and its shortcut
                Row(content = FixTooltipShortcutRow)
            }
        }
    )

/**
 * Must run inside a change. Open popups are closed, then an alt-enter entity is created with only
 * the primary fix, modal and preselected so it counts as confirmed, and a saga on the editor
 * applies it or prepares the first page.
 */
internal fun ChangeScope.applyPrimaryFix(
    pluginScope: PluginScope,
    editor: EditorEntity,
    primaryFix: DaemonFix,
    offset: Long,
) {
    closeAllPopups(editor)
    logger.debug { "Creating altEnterEntity for primary fix" }
    val altEnterEntity = newProblemsAltEnter(editor, listOf(primaryFix), offset, true, primaryFix)
    pluginScope.saga(editor) {
        altEnterEntity.applyFixOrPrepareFirstPage(primaryFix, pluginScope, null, true)
    }
}

fun stripHtml(text: String): String {
    // Only text wrapped in html tags at both ends is treated as markup. Tags are removed before
    // entities are unescaped, so an escaped "&lt;b&gt;" stays as visible text. For example,
    // "<html><b>Add</b> import</html>" becomes "Add import". Trimming applies in both cases.
    return (if (text.startsWith("<html>") && text.endsWith("</html>")) {
        unescapeHtml(text.replace(stripHtmlRegex, ""))
    } else text).trim()
}

@Composable
internal fun NoriaContext.listCell(
    idx: Int,
    count: Int,
    data: DaemonDiagnosticsPostline,
    isHovered: Boolean,
    fillColor: Color,
    lineNumber: Long,
    lineNumberFont: TextSpec,
) {
    // Stacked cells form one card: only its outer corners are rounded, and a middle cell is
    // square.
    val shape = when {
        // first AND last
        idx == 0 && count == 1 -> RoundedCornerShape(topStart = 6.dp, topEnd = 6.dp, bottomEnd = 6.dp, bottomStart = 6.dp)
        // first
        idx == 0 -> RoundedCornerShape(topStart = 6.dp, topEnd = 6.dp, bottomEnd = 0.dp, bottomStart = 0.dp)
        // last
        idx == count - 1 -> RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomEnd = 6.dp, bottomStart = 6.dp)
        // middle
        else -> RectangleShape
    }
    // The extra 2dp on a first or last cell matches the 2dp outer padding set further down; a
    // single cell gets both.
    val heightForItem = when {
        // first AND last
        idx == 0 && count == 1 -> listCellHeight + 4.dp
        // first OR last
        idx == 0 || idx == count - 1 -> listCellHeight + 2.dp
        // middle
        else -> listCellHeight
    }
    // Borders are drawn only on the card's outer edges, so no line separates neighbouring cells.
    val edges = when {
        // first AND last
        idx == 0 && count == 1 -> enumSetOf(Edge.Start, Edge.End, Edge.Top, Edge.Bottom)
        // first
        idx == 0 -> enumSetOf(Edge.Start, Edge.End, Edge.Top)
        // last
        idx == count - 1 -> enumSetOf(Edge.Start, Edge.End, Edge.Bottom)
        // middle
        else -> enumSetOf(Edge.Start, Edge.End)
    }
    Box(
        modifier = Modifier.padding(horizontal = 8.dp)
            .height(heightForItem)
            .widthIn(min = problemsViewWidth)
            .surface(fillColor, Thickness.thin, theme[ThemeKeys.popupBorder], shape, edges),
    ) {
        // The hover background is inset 6dp on the sides and on the card's outer top and bottom,
        // and 4dp toward neighbouring cells.
        if (isHovered) {
            Box(
                Modifier.padding(
                    start = 6.dp,
                    top = if (idx == 0) 6.dp else 4.dp,
                    end = 6.dp,
                    bottom = if (idx == count - 1) 6.dp else 4.dp,
                )
                    .matchParentSize()
                    .background(theme[ThemeKeys.listItemBackgroundHovered], RoundedCornerShape(4.dp))
                    .align(Alignment.Center)
            )
        }

        Box(
            modifier = Modifier.padding(
                top = if (idx == 0) 2.dp else 0.dp,
                bottom = if (idx == count - 1) 2.dp else 0.dp,
            ),
        ) {
            ListCellBoxContent(data, lineNumber, lineNumberFont)
        }
    }
}

/**
 * Fixes are deduplicated by name, keeping the first occurrence, then ordered by descending
 * priority, with no priority counted as 0; the sort is stable, so equal priorities keep their
 * order. With no fixes, no popup is closed or opened.
 */
internal suspend fun showProblemQuickFixes(
    modal: Boolean = true,
    editor: EditorEntity,
    forcedOffset: CapturedOffset,
    altEnterEntityState: StateCell<AltEnterEntity?>,
    problem: Pair<Long, DaemonDiagnosticsPostline>,
    allFixes: List<DaemonFix>,
) {
    val offset = problem.first
    val fixes = allFixes
        .distinctBy { it.quickFix.name }
        .sortedByDescending { it.quickFix.priority ?: 0 }

    if (fixes.isNotEmpty()) {
        // Popups are closed before the new alt-enter entity is created, and the entity is handed
        // to the caller's state in the same change.
        change {
            closeAllPopups(editor)

            val altEnterEntity = newProblemsAltEnter(editor, fixes, offset, modal, null)

            altEnterEntityState.update {
                altEnterEntity
            }
        }
    }
}

/**
 * Creates the settings singleton only when none exists; an existing one is left unchanged. The
 * storage key attribute attaches it to the frontend durable storage.
 */
private fun ChangeScope.createOrUpdateProblemsViewSettings() {
    val settings = ProblemsViewSettingsEntity.singleOrNull()
    if (settings == null) {
        new(ProblemsViewSettingsEntity) {
            it[ProblemsViewSettingsEntity.sortBySettingsAttr] = SortBySettings()
            it[Durable.storageKeyAttr] = frontendDbStorageKey
        }
    }
}

/**
 * Must run inside a change. An empty filter set means every severity is shown, and the offset
 * defaults to -1. The cursor key is not set here, so no problem starts expanded.
 */
fun ChangeScope.createProblemsViewEntity(
    editorEntity: EditorEntity,
    offset: Long = -1
): ProblemsViewEntity {
    closeAllPopups(editorEntity)
    createOrUpdateProblemsViewSettings()
    return new(ProblemsViewEntity) {
        it[ProblemsViewEntity.editorAttr] = editorEntity
        it[ProblemsViewEntity.filtersAttr] = emptySet()
        it[ProblemsViewEntity.currentOffsetAttr] = offset
        it[ProblemsViewEntity.applyPrimaryFixAttr] = false
        it[ProblemsViewEntity.closingAttr] = false
    }
}

/**
 * Filters of a deleted entity are silently left alone.
 */
fun ChangeScope.updateProblemsViewEntity(
    entity: ProblemsViewEntity,
    filters: Set<DaemonInfoType>,
) {
    if (entity.exists()) {
        set(entity, ProblemsViewEntity.filtersAttr, filters)
    }
}

private fun ChangeScope.newProblemsAltEnter(
    editor: EditorEntity,
    fixes: List<DaemonFix>,
    offset: Long,
    modal: Boolean,
    preselectedFixToApply: DaemonFix? = null,
): ProblemsAltEnterEntity = new(ProblemsAltEnterEntity) {
    it[DocumentComponentEntity.documentAttr] = editor.document
    it[EditorComponentEntity.editorAttr] = editor

    it[AltEnterEntity.quickFixesAttr] = fixes
    it[AltEnterEntity.modalAttr] = modal
    it[AltEnterEntity.targetOffsetAttr] = TextRange(offset, offset)
    it[AltEnterEntity.descriptionHeaderAttr] = null
    it[AltEnterEntity.fetchedInsertionsAttr] = persistentHashMapOf()
    it[AltEnterEntity.currentFixSettingsAttr] = persistentHashMapOf()
    it[AltEnterEntity.selectedIndexForDetailAttr] = null
    it[AltEnterEntity.settingDialogsIndicesAttr] = null
    it[AltEnterEntity.postlinePopupAttr] = false
    it[AltEnterEntity.modeAttr] = AltEnterEntity.Mode.Production
    it[AltEnterEntity.preselectedFixToApplyAttr] = preselectedFixToApply
    it[AltEnterEntity.fixConfirmedAttr] = preselectedFixToApply != null
    it[AltEnterEntity.resultApplyingJobAttr] = Job()
}

@Composable
private fun NoriaContext.LineNumbersLength(lineNumber: Long, font: TextSpec): Int {
    val textMeasurer = rememberTextMeasurer()
    val style = composeStyle(
        textSpec = font,
        theme = theme,
        fontResources = getCurrent(LocalFontResources),
        fontRasterizationSettings = getCurrent(LocalFontRasterizationSettings),
    )
    // Same text as LineNumbers, on one line without wrapping: line index 41 is measured as ":42".
    val measureResult = textMeasurer.measure(":" + (lineNumber + 1), style, softWrap = false, maxLines = 1)
    return measureResult.size.width
}

@Composable
internal fun NoriaContext.LineNumbers(lineNumber: Long, font: TextSpec, color: Color, modifier: Modifier = Modifier) {
    UiText(
        ":" + (lineNumber + 1),
        color,
        textSpec = font,
        paragraphStyle = NoriaParagraphStyle.oneLine,
        modifier = modifier
    )
}

@Composable
internal fun NoriaContext.cardTextPrimaryColor(): Color = theme[ThemeKeys.problemsWidgetCardTextPrimary]

@Composable
internal fun NoriaContext.cardTextSecondaryColor(): Color = theme[ThemeKeys.problemsWidgetCardTextSecondary]

/**
 * UNUSED shares the warning colors; every severity other than ERROR, WARNING and UNUSED uses the
 * weak-warning keys.
 */
@Composable
private fun NoriaContext.expandedBackgroundColor(severity: Severity): Color =
    when (severity) {
        Severity.ERROR -> theme[ThemeKeys.problemsWidgetCardExpandedErrorBackground]
        Severity.WARNING, Severity.UNUSED -> theme[ThemeKeys.problemsWidgetCardExpandedWarningBackground]
        else -> theme[ThemeKeys.problemsWidgetCardExpandedWeakWarningBackground]
    }

@Composable
private fun NoriaContext.expandedBorderColor(severity: Severity): Color =
    when (severity) {
        Severity.ERROR -> theme[ThemeKeys.problemsWidgetCardExpandedErrorBorder]
        Severity.WARNING, Severity.UNUSED -> theme[ThemeKeys.problemsWidgetCardExpandedWarningBorder]
        else -> theme[ThemeKeys.problemsWidgetCardExpandedWeakWarningBorder]
    }

@Composable
internal fun NoriaContext.icon(severity: Severity) {
    // WARNING, UNUSED and every other non-error severity use the same outline icon; only the color
    // tells weak warnings apart.
    val iconKey = when (severity) {
        Severity.ERROR -> IconKeys.errorOutline
        Severity.WARNING, Severity.UNUSED -> IconKeys.warningOutline
        else -> IconKeys.warningOutline
    }
    // Error and weak-warning colors depend on whether the theme is light; the warning color is the
    // same in both.
    val color = when (severity) {
        Severity.ERROR ->
            if (theme[ThemeKeys.themeKind] == ThemeKind.Light) Color(0xFFEC5D6F) else Color(0xFFE1465E)
        Severity.WARNING, Severity.UNUSED -> Color(0xFFB07203)
        else ->
            if (theme[ThemeKeys.themeKind] == ThemeKind.Light) Color(0xFF646B71) else Color(0xFF7A7F86)
    }
    Icon(iconKey, colors = mapOf("icon" to color))
}

@Composable
internal fun NoriaContext.iconExpanded(severity: Severity) {
    val iconKey = when (severity) {
        Severity.ERROR -> IconKeys.error
        Severity.WARNING, Severity.UNUSED -> IconKeys.warning
        else -> IconKeys.warning
    }
    // ERROR, WARNING and UNUSED keep the icon's own colors by passing null; any other severity
    // gets a color chosen by theme kind.
    Icon(
        iconKey,
        colors = if (severity != Severity.ERROR && severity != Severity.WARNING && severity != Severity.UNUSED) {
            mapOf("icon" to if (theme[ThemeKeys.themeKind] == ThemeKind.Light) Color(0xFF646B71) else Color(0xFF7A7F86))
        }
        else null
    )
}

private fun filterBySeverity(
    weakWarnings: List<Pair<Long, DaemonDiagnosticsPostline>>,
    warnings: List<Pair<Long, DaemonDiagnosticsPostline>>,
    errors: List<Pair<Long, DaemonDiagnosticsPostline>>,
    severities: Set<DaemonInfoType>,
): List<Pair<Long, DaemonDiagnosticsPostline>> {
    // no filter means all the problems are shown
    if (severities.isEmpty()) {
        // The order is errors, then warnings, then weak warnings in both branches; a set holding
        // Warning and Error yields errors first whatever the set's order.
        return errors + warnings + weakWarnings
    }
    val result = mutableListOf<Pair<Long, DaemonDiagnosticsPostline>>()
    if (DaemonInfoType.Error in severities) {
        // UNUSED problems were put in the warning list, so they follow the Warning filter.
        result += errors
    }
    if (DaemonInfoType.Warning in severities) {
        result += warnings
    }
    if (DaemonInfoType.WeakWarning in severities) {
        result += weakWarnings
    }
    return result
}

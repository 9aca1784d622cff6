/*
 * Draws a string so that each bracketed segment shows in white on a slanted, filled badge, with
 * the whole text centred in the available width. The input is parsed into bracket-free text plus
 * index ranges, and those ranges become white span styles. The styled text is measured against the
 * box's maximum width. Inside a Canvas as tall as that measurement, each range is split into
 * per-line rectangles and a parallelogram is painted behind each one. The badges and the text
 * share one horizontal centring offset, so they stay aligned.
 */
package nextstack.org.tidesweather.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import nextstack.org.tidesweather.ui.theme.LightPrimary
import kotlin.math.roundToInt

@Composable
fun HighlightedText(
    text: String,
    style: TextStyle = MaterialTheme.typography.h2.copy(
        color = MaterialTheme.colors.onBackground,
        textAlign = TextAlign.Center
    ),
) {
    // Keyed on the raw text, so parsing reruns only when the input string changes.
    val (cleanText, ranges) = remember(text) {
        parseHighlightsWithRanges(text)
    }

    val textMeasurer = rememberTextMeasurer()

    val annotated = remember(cleanText, ranges) {
        buildAnnotatedStringWithRanges(cleanText, ranges, SpanStyle(color = Color.White))
    }

    BoxWithConstraints(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        val availableWidth = constraints.maxWidth

        val density = LocalDensity.current
        val paddingXPx = with(density) { BadgePaddingX.toPx() }
        val paddingYPx = with(density) { BadgeVerticalInset.toPx() }

        // The measurement is redone only when the text, ranges, style, measurer or width change.
        val measuredText = remember(annotated, style, textMeasurer, availableWidth) {
            textMeasurer.measure(
                text = annotated,
                style = style,
                constraints = Constraints(maxWidth = availableWidth),
            )
        }

        // Reserve the measured height for the Canvas.
        val visibleMeasuredHeight = with(LocalDensity.current) { measuredText.size.height.toDp() }

        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(visibleMeasuredHeight)
        ) {
            // Half the spare width, snapped to a whole pixel. For example, a 300px canvas and
            // 241px of text give 29.5, which rounds to 30.
            val centeredLeft = ((size.width - measuredText.size.width) / 2f).roundToInt().toFloat()
            val topLeft = Offset(centeredLeft, 0f)

            // Badges are painted before drawText, so the text lands on top of them.
            ranges.forEach { r ->
                highlightBounds(measuredText, r, paddingXPx, paddingYPx)
                    .filter { it != Rect.Zero }
                    .forEach { rect ->
                        drawParallelogramBadge(rect, topLeft)
                    }
            }
            drawText(measuredText, topLeft = topLeft)
        }
    }
}

/**
 * Ranges are inclusive and index into cleanText, not the original bracketed input.
 */
private data class HighlightParseResult(val cleanText: String, val ranges: List<IntRange>)

/** Parses `[like this]` segments and returns clean text + ranges in the CLEAN text. */
private fun parseHighlightsWithRanges(text: String): HighlightParseResult {
    /**
     * Brackets are dropped and their contents are copied through. "a [bc] d" becomes "a bc d" with
     * the range 2..3. A '[' inside a segment and a stray ']' outside one are kept as literal
     * characters.
     */
    val clean = StringBuilder()
    val ranges = mutableListOf<IntRange>()

    var i = 0
    while (i < text.length) {
        val ch = text[i]
        if (ch == '[') {
            val start = clean.length
            i++
            while (i < text.length && text[i] != ']') {
                clean.append(text[i])
                i++
            }
            val endExclusive = clean.length
            // Empty brackets such as "[]" add no range.
            if (endExclusive > start) ranges.add(start until endExclusive)

            // If there is no closing bracket, the scan has reached the end of the input, so the
            // range runs to the end of the clean text.
            if (i < text.length && text[i] == ']') i++ // skip ']'
        } else {
            clean.append(ch)
            i++
        }
    }

    return HighlightParseResult(clean.toString(), ranges)
}

private fun buildAnnotatedStringWithRanges(
    text: String,
    ranges: List<IntRange>,
    highlightStyle: SpanStyle,
): AnnotatedString = buildAnnotatedString {
    append(text)
    ranges.forEach { r ->
        val end = r.last + 1
        addStyle(highlightStyle, start = r.first, end = end)
    }
}

/**
 * Computes per-line rectangles for a highlight range.
 * Returns content-local rects (same coordinates as TextLayoutResult).
 */
private fun highlightBounds(
    measured: TextLayoutResult,
    range: IntRange,
    padX: Float,
    vertInset: Float,
): List<Rect> {
    // This guard stops getLineForOffset from being called with an inverted range.
    if (range.isEmpty()) return emptyList()

    val startLine = measured.getLineForOffset(range.first)
    val endLine = measured.getLineForOffset(range.last)
    val rects = mutableListOf<Rect>()

    for (line in startLine..endLine) {
        val lineStart = measured.getLineStart(line)
        // getLineEnd is exclusive, so subtracting one makes it comparable with the inclusive
        // range.
        val lineEndInclusive = measured.getLineEnd(line) - 1

        // Clips the range to the current line. A segment that wraps over three lines therefore
        // yields up to three rectangles.
        val segStart = maxOf(range.first, lineStart)
        val segEnd = minOf(range.last, lineEndInclusive)
        if (segStart > segEnd) continue

        var left = Float.POSITIVE_INFINITY
        var right = Float.NEGATIVE_INFINITY
        var i = segStart
        // Takes the union of the glyph boxes rather than reading only the two end offsets, so
        // mixed-direction text still gets a span that covers every glyph.
        while (i <= segEnd) {
            val r = measured.getBoundingBox(i) // Rect(left, top, right, bottom)
            left = minOf(left, r.left)
            right = maxOf(right, r.right)
            i++
        }

        val top = measured.getLineTop(line)
        val bottom = measured.getLineBottom(line)

        if (left.isFinite() && right.isFinite()) {
            // The horizontal padding widens the badge past the glyphs, while the vertical inset
            // pulls it in from the line's top and bottom.
            rects += Rect(left - padX, top + vertInset, right + padX, bottom - vertInset)
        }
    }

    return rects
}

fun DrawScope.drawParallelogramBadge(textBounds: Rect, offset: Offset) {
    val path = parallelogramPath(
        textBounds,
        offset
    )

    drawPath(path, LightPrimary)
}

fun parallelogramPath(
    bounds: Rect,
    offset: Offset
): Path {
    val path = Path()
    // Only the top edge is shifted right by BadgeSlant, which makes the parallelogram lean right.
    // The offset moves text-local coordinates into canvas coordinates.
    path.moveTo(bounds.left + BadgeSlant + offset.x, bounds.top + offset.y)
    path.lineTo(bounds.right + BadgeSlant + offset.x, bounds.top + offset.y)
    path.lineTo(bounds.right + offset.x, bounds.bottom + offset.y)
    path.lineTo(bounds.left + offset.x, bounds.bottom + offset.y)
    path.close()
    return path
}

private val BadgePaddingX = 4.dp
private val BadgeVerticalInset = 3.dp
/**
 * A raw pixel count, added without any density conversion, unlike the two dp values above.
 */
private const val BadgeSlant = 16f

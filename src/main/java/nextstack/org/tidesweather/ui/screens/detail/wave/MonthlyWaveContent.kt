/*
 * Renders a month of daily wave forecasts as a scrolling list of cards. Each card has a header
 * with the day and direction, a mini chart with min and max markers, and wave and swell stat rows.
 * MonthlyWaveContent picks one of three views for each row: a no-data placeholder, a blurred
 * locked card filled with sample values, or a regular card. Date clicks reach the caller only for
 * rows that have data and sit at or before selectedIndex. Chart data flows from chartValues
 * through toPredictionPoints into DetailInfoChart, with a Canvas overlay drawing markers on top.
 */
package nextstack.org.tidesweather.ui.screens.detail.wave

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.settings.waterLevelUnitLabel
import nextstack.org.common.models.tide.PredictionPoint
import nextstack.org.common.models.wave.WaveMonthlyPoint
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.ViewDetailsButton
import nextstack.org.tidesweather.ui.screens.detail.page.components.DetailInfoChart
import nextstack.org.tidesweather.ui.screens.detail.page.components.formatHeight
import nextstack.org.tidesweather.ui.screens.detail.page.components.periodUnitLabel
import nextstack.org.tidesweather.ui.theme.blue3
import nextstack.org.tidesweather.ui.theme.border
import nextstack.org.tidesweather.ui.theme.darkBlue1
import nextstack.org.tidesweather.ui.theme.lightBlue1
import nextstack.org.tidesweather.ui.theme.premiumGradientDark
import nextstack.org.tidesweather.ui.theme.premiumGradientLight
import nextstack.org.tidesweather.ui.theme.white

/**
 * Lists the points and reports scrolling and clicks through callbacks. selectedIndex is the last
 * row index whose date can be clicked. onScrollNearItem gets every visible in-range index once the
 * list has rested on a new first item for 500ms after the user has scrolled. listState is
 * remembered here by default, and a caller can pass its own to control the position.
 */
@Composable
fun MonthlyWaveContent(
    points: List<WaveMonthlyPoint>,
    isLoading: Boolean,
    settings: Settings,
    isLocked: Boolean,
    selectedIndex: Int,
    listState: LazyListState = rememberLazyListState(),
    contentPadding: PaddingValues = Constants.emptyPadding,
    onScrollNearItem: (Int) -> Unit = {},
    onPremiumClick: () -> Unit = {},
    onDateClick: (String) -> Unit = {},
) {
    // Built once per composition and shared by every locked row, so all locked cards show
    // identical sample content.
    val premiumSample = remember { hardcodedMonthlyWavePoint() }

    // Track if user has scrolled since screen opened
    var hasUserScrolled by remember { mutableStateOf(false) }

    // Any scroll sets the flag, including one started by code. It is never reset, so every later
    // change of the first visible index is reported.
    LaunchedEffect(listState.isScrollInProgress) {
        if (listState.isScrollInProgress) {
            hasUserScrolled = true
        }
    }

    // A change of first visible index cancels the running coroutine during its delay and starts a
    // new one. Only a position that holds for 500ms gets reported. The block uses the points and
    // callback from the composition that launched it.
    LaunchedEffect(listState.firstVisibleItemIndex) {
        // Only start tracking if user has scrolled
        if (!hasUserScrolled) return@LaunchedEffect

        // Wait 500ms before checking; a newer scroll position restarts this effect
        delay(500)

        if (points.isNotEmpty()) {
            // visibleItemsInfo includes partly visible rows and the trailing empty item. With 30
            // points and items 28, 29 and 30 on screen, only 28 and 29 pass the bounds check.
            val visibleItemIndices = listState.layoutInfo.visibleItemsInfo.map { it.index }
            visibleItemIndices.forEach { index ->
                if (index >= 0 && index < points.size) {
                    // Fires once per visible row, in layout order, so one settle usually produces
                    // several calls.
                    onScrollNearItem(index)
                }
            }
        }
    }
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Constants.cardPadding),
            state = listState,
            contentPadding = contentPadding,
        ) {
            // The placeholder appears only when the list is empty and nothing is loading. An empty
            // list while loading renders no cards, only the trailing empty item. Loading spinners
            // appear only on points that already exist.
            if (points.isEmpty() && !isLoading) {
                item {
                    MonthlyWaveNoDataView()
                }
            } else {
                // The list reuses item compositions only between items of the same content type.
                // Rows are split by whether dayLabel has text.
                itemsIndexed(
                    items = points,
                    contentType = { _, point ->
                        when {
                            !point.dayLabel.isNullOrBlank() -> Constants.TileType.Clickable
                            else -> Constants.TileType.NonClickable
                        }
                    },
                ) { index, point ->
                    val displayPoint = if (isLocked && point.hasData) {
                        // Every locked row with data shows the same sample, so no real values are
                        // rendered while locked.
                        premiumSample
                    } else {
                        point
                    }
                    // Every row gets bottom spacing. The click handler is added only when the row
                    // qualifies.
                    var modifier:Modifier = Modifier.padding(bottom = Constants.spacingMedium)
                    // selectedIndex is an inclusive upper bound. With selectedIndex = 6, rows 0 to
                    // 6 that have data are clickable and row 7 is not. A negative value disables
                    // every row.
                    if (point.hasData && index<=selectedIndex) {
                        modifier = modifier.clickable(onClick = {
                            onDateClick(point.date)
                        })
                    }
                    // A locked row without data falls through to the regular card with its own
                    // point, because displayPoint is only swapped when hasData is true.
                    if (point.hasData && isLocked) {
                        LockedMonthlyWaveCard(
                            point = displayPoint,
                            settings = settings,
                            onClick = onPremiumClick,
                        )
                    } else {
                        // The card adds its own clickable that always reports its date. The same
                        // hasData and selectedIndex guard is repeated here so taps on other rows
                        // are dropped.
                        MonthlyWaveCard(
                            point = displayPoint,
                            isLoading = isLoading,
                            modifier = modifier,
                            settings = settings,
                            onDateClick = { date ->
                                if (point.hasData && index <= selectedIndex) {
                                    onDateClick(date)
                                }
                            },
                        )
                    }
                }
                // Adds one more list index after the last point and draws nothing. The scroll
                // effect's bounds check excludes this index.
                item {
                }
            }
        }
    }
}

/**
 * Draws a normal card blurred and lays a full-size overlay on top. Every tap on the card area goes
 * to onClick. The card's own date click is a no-op, so a locked row never reports a date.
 */
@Composable
internal fun LockedMonthlyWaveCard(
    point: WaveMonthlyPoint,
    settings: Settings,
    onClick: () -> Unit,
) {
    Box(modifier = Modifier) {
        // isLoading is forced to false so the blurred sample content shows even while real data
        // loads.
        MonthlyWaveCard(
            point = point,
            isLoading = false,
            settings = settings,
            modifier = Modifier.blur(Constants.lockedCardBlurRadius),
            onDateClick = {},
        )
        // matchParentSize sizes the overlay to the already measured card without enlarging the
        // Box, so the clickable covers exactly the card.
        Box(modifier = Modifier.matchParentSize().clickable(onClick = onClick), contentAlignment = Alignment.Center) {
            // The gradient stays the dark colour for the first 13% of its line, then blends to the
            // light colour at the end. Offset.Infinite resolves to the bottom-right of the label
            // background, so the blend runs diagonally.
            Text(
                text = stringResource(R.string.get_premium),
                modifier =
                    Modifier
                        .background(
                            brush =
                                Brush.linearGradient(
                                    colorStops =
                                        arrayOf(
                                            0.13f to premiumGradientDark,
                                            1f to premiumGradientLight,
                                        ),
                                    start = Offset.Zero,
                                    end = Offset.Infinite,
                                ),
                            shape = RoundedCornerShape(Constants.premiumButtonCornerRadius),
                        )
                        .padding(
                            horizontal = Constants.premiumButtonHorizontalPadding,
                            vertical = Constants.premiumButtonVerticalPadding,
                        ),
                color = white,
                style =
                    MaterialTheme.typography.h4.copy(
                        fontSize = 16.sp,
                    ),
            )
        }
    }
}

/**
 * Shows either a fixed-height loading placeholder or the full card. The card's clickable always
 * passes point.date to onDateClick, and callers decide whether to act on it.
 */
@Composable
internal fun MonthlyWaveCard(
    point: WaveMonthlyPoint,
    isLoading: Boolean,
    settings: Settings,
    modifier: Modifier = Modifier,
    onDateClick: (String) -> Unit = {},
) {
    // The caller's modifier comes after fillMaxWidth and before clip and clickable. Its padding or
    // blur therefore wraps the card, and the ripple stays inside the rounded shape.
    Card(
        modifier =
            Modifier
                .fillMaxWidth()
                .then(modifier)
                .clip(RoundedCornerShape(Constants.cardCornerRadius))
                .clickable(onClick = { onDateClick(point.date) }),
        shape = RoundedCornerShape(Constants.cardCornerRadius),
        border = BorderStroke(Constants.cardBorderWidth, MaterialTheme.colors.border),
        elevation = Constants.cardElevation,
    ) {
        // While loading, the spinner column replaces the body. return@Card leaves the content
        // lambda early, so none of the point's fields below are read.
        if (isLoading) {
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(Constants.loadingCardHeight)
                        .background(MaterialTheme.colors.surface)
                        .padding(
                            horizontal = Constants.cardPadding,
                            vertical = Constants.cardVerticalPadding,
                        ),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                CircularProgressIndicator(color = blue3)
                Text(
                    text = stringResource(id = R.string.label_wave_loading_preview),
                    color = MaterialTheme.colors.onSurface,
                    style = MaterialTheme.typography.h5,
                )
            }
            return@Card
        }

        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colors.surface),
        ) {
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = Constants.cardPadding,
                            vertical = Constants.cardVerticalPadding,
                        ),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Column {
                    Text(
                        text = point.dayLabel,
                        color = MaterialTheme.colors.onBackground,
                        style = MaterialTheme.typography.body2,
                    )
                    Text(
                        text = point.dateLabel,
                        color = MaterialTheme.colors.onSurface,
                        style = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Bold),
                    )
                }
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Constants.cardIconSpacing),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The degrees and compass label share one line; for example, 237 and SW
                    // produce "237° SW".
                    Text(
                        text = "${point.directionDegrees}° ${point.directionLabel}",
                        color = MaterialTheme.colors.onSurface,
                        style =
                            MaterialTheme.typography.subtitle2.copy(
                                fontSize = Constants.dateLabelFontSize,
                            ),
                    )
                    Box(
                        modifier = Modifier.size(Constants.compassIconSize),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_compass),
                            contentDescription = null,
                            modifier = Modifier.size(Constants.compassIconSize),
                            tint = MaterialTheme.colors.onBackground,
                        )
                        // The arrow is rotated clockwise by directionDegrees around its own
                        // centre. The compass under it stays fixed, and both are centred in the
                        // same box.
                        Icon(
                            painter = painterResource(id = R.drawable.ic_direction_12),
                            contentDescription = null,
                            modifier =
                                Modifier
                                    .size(Constants.directionIconSize)
                                    .rotate(point.directionDegrees.toFloat()),
                            tint = MaterialTheme.colors.onBackground,
                        )
                    }
                }
            }

            // The chart spans the full card width with no horizontal padding, unlike the header
            // and stats.
            MonthlyWaveMiniChart(point = point, settings = settings)

            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = Constants.cardPadding,
                            vertical = Constants.cardVerticalPadding,
                        ),
            ) {
                // Each row pairs a period, with the period unit appended, and a height range, with
                // the water-level unit from settings appended. The wave row uses the wave range;
                // the swell row uses the swell height.
                MonthlyWaveStatRow(
                    iconRes = R.drawable.ic_wave_period_16,
                    label = stringResource(id = R.string.label_wave),
                    value = point.wavePeriodLabel + periodUnitLabel(),
                    detail = point.waveRangeLabel + settings.waterLevelUnitLabel(),
                )
                MonthlyWaveSeparator()
                MonthlyWaveStatRow(
                    iconRes = R.drawable.ic_swell_16,
                    label = stringResource(id = R.string.label_swell_height),
                    value = point.swellPeriodLabel + periodUnitLabel(),
                    detail = point.swellHeightLabel + settings.waterLevelUnitLabel(),
                )
                MonthlyWaveSeparator()
                Row(
                    modifier = Modifier
                        .align(Alignment.End)
                        .padding(top = Constants.spacingSmall),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    ViewDetailsButton(true)
                }
            }
        }
    }
}

/**
 * The sample's minIndex 0 and maxIndex 2 point at 1.2 and 2.4 among the eight chart values. These
 * match minValue and maxValue, so the markers and labels land on the lowest and highest values.
 */
private fun hardcodedMonthlyWavePoint(): WaveMonthlyPoint =
    WaveMonthlyPoint(
        date = "2024-01-01",
        dayLabel = "MON",
        dateLabel = "1 JAN",
        directionDegrees = 237,
        directionLabel = "SW",
        wavePeriodLabel = "8-11",
        waveRangeLabel = "1.2-2.4",
        swellPeriodLabel = "10-13",
        swellHeightLabel = "0.9-1.8",
        chartValues = listOf(1.2, 1.8, 2.4, 1.9, 1.4, 1.7, 2.1, 1.5),
        minIndex = 0,
        maxIndex = 2,
        minValue = 1.2,
        maxValue = 2.4,
    )

/**
 * Turns chartValues into prediction points and hands them, with min and max labels, to
 * DetailInfoChart. It then draws its own marker circles over the chart, placed by the calculation
 * in the Canvas below.
 */
@Composable
private fun MonthlyWaveMiniChart(
    point: WaveMonthlyPoint,
    settings: Settings,
) {
    // Recomputed only when the list of values changes.
    val chartPoints = remember(point.chartValues) { point.toPredictionPoints() }
    val hasData = chartPoints.isNotEmpty()
    val markerIndices =
        remember(point.minIndex, point.maxIndex, hasData) {
            if (!hasData) {
                emptyList()
            } else {
                // Indices are stored shifted by one. distinct merges them when min and max
                // coincide: minIndex = maxIndex = 3 gives [4] and one marker.
                listOf(point.minIndex + 1, point.maxIndex + 1).distinct()
            }
        }
    val maxLabel = stringResource(id = R.string.label_max_height)
        val minLabel = stringResource(id = R.string.label_min_height)
    val labelMap =
        remember(hasData, point.minIndex, point.maxIndex, point.minValue, point.maxValue, settings, maxLabel, minLabel) {
            if (!hasData) {
                emptyMap()
            } else {
                // Keys use the same +1 shift. When both indices are equal, mapOf keeps the later
                // pair, so the min label replaces the max label at that key.
                mapOf(
                    (point.maxIndex + 1) to (maxLabel to formatHeight(point.maxValue, settings)),
                    (point.minIndex + 1) to (minLabel to formatHeight(point.minValue, settings)),
                )
            }
        }

    // The marker fill and ring colours follow the theme's isLight flag.
    val isLightTheme = MaterialTheme.colors.isLight
    val primary = Color(if (isLightTheme) 0xFF276FFF else 0xFF0C74FC)
    val dotColor = if (isLightTheme) Color.White else Color(0xFF071330)

    Box(modifier = Modifier
        .fillMaxWidth()
        .height(Constants.chartHeight)) {
        // The chart needs at least two points. An empty or single-value list shows the no-data
        // view inside the chart area instead.
        if (chartPoints.size > 1) {
            DetailInfoChart(
                points = chartPoints,
                settings = settings,
                modifier = Modifier
                    .fillMaxWidth(),
                height = Constants.chartHeight,
                showPoints = false,
                chartPadding = 0.dp,
                labels = labelMap,
                onUpdateChart = {},
            )
            
            // Overlay manual markers
            val completedHighlightIndices = markerIndices.map { it - 1 }
            // Subtracting one undoes the shift, giving the raw minIndex and maxIndex as positions
            // in chartPoints.
            if (completedHighlightIndices.isNotEmpty()) {
                Canvas(modifier = Modifier.fillMaxSize()) {
                    val width = size.width
                    val height = size.height
                    val pointsCount = chartPoints.size
                    // Points are spread evenly with the first at x = 0 and the last at the full
                    // width. With 8 points, stepX is width / 7.
                    val stepX = if (pointsCount > 1) width / (pointsCount - 1) else 0f
                    
                    // A null height counts as 0, both for the axis bounds and for marker
                    // positions.
                    val valuesList = chartPoints.map { it.height?.toFloat() ?: 0f }
                    val minVal = valuesList.minOrNull() ?: 0f
                    val maxVal = valuesList.maxOrNull() ?: 1f
                    val range = maxVal - minVal
                    // The axis gets 20% headroom above and below the data range, or 1 unit when
                    // the values are flat. For the sample, range 1.2 gives padding 0.24, axisMin
                    // 0.96, axisMax 2.64 and axisRange 1.68.
                    val padding = if (kotlin.math.abs(range) < 0.0001f) 1f else range * 0.2f
                    val safePadding = padding.coerceAtLeast(0.1f)
                    val axisMin = minVal - safePadding
                    val axisMax = maxVal + safePadding
                    // safePadding of at least 0.1 already makes the range at least 0.2. This floor
                    // also keeps the division below finite.
                    val axisRange = (axisMax - axisMin).coerceAtLeast(0.0001f)

                    val markerRadius = 5.dp.toPx()
                    val markerStroke = 2.dp.toPx()

                    // getOrNull skips indices outside the list. With 8 values and minIndex 9, only
                    // the max marker is drawn.
                    completedHighlightIndices.forEach { index ->
                        val pt = chartPoints.getOrNull(index) ?: return@forEach
                        val x = index * stepX
                        val pVal = (pt.height ?: 0.0).toFloat()
                        // Maps a value into 0..1 of the axis, and y is measured down from the top.
                        // With the sample, 2.4 gives (2.4 − 0.96) / 1.68 ≈ 0.857, so y ≈ 0.143 ×
                        // height.
                        val normalized = ((pVal - axisMin) / axisRange).coerceIn(0f, 1f)
                        val labelY = height - (normalized * height)
                        
                        // A filled disc is drawn first, then a ring of the same radius. The 2dp
                        // stroke straddles the edge, so the ring reaches 1dp outside the disc.
                        drawCircle(
                            color = primary,
                            radius = markerRadius,
                            center = Offset(x, labelY),
                        )
                        drawCircle(
                            color = dotColor,
                            radius = markerRadius,
                            center = Offset(x, labelY),
                            style = Stroke(width = markerStroke),
                        )
                    }
                }
            }
        } else {
            // Also reached when chartValues has exactly one value.
            MonthlyWaveNoDataView()
        }
    }
}

/**
 * Lays out an icon and label, a value, and a detail, with weights 1.2, 0.8 and 1. That gives the
 * three parts 40%, about 27% and about 33% of the row width. The icon background follows the
 * system dark setting, not the MaterialTheme isLight flag the mini chart uses.
 */
@Composable
private fun MonthlyWaveStatRow(
    iconRes: Int,
    label: String,
    value: String,
    detail: String,
) {
    val background = if (isSystemInDarkTheme()) darkBlue1 else lightBlue1
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(vertical = Constants.spacingSmall),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.weight(1.2f),
            horizontalArrangement = Arrangement.spacedBy(Constants.spacingSmall),
        ) {
            Box(
                modifier =
                    Modifier
                        .size(Constants.statIconSize)
                        .clip(RoundedCornerShape(Constants.statIconCornerRadius))
                        .background(background),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    painter = painterResource(id = iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(Constants.directionIconSize),
                    tint = MaterialTheme.colors.onBackground,
                )
            }
            Text(
                text = label,
                color = MaterialTheme.colors.onSurface,
                style = MaterialTheme.typography.body2.copy(fontSize = Constants.statLabelFontSize),
            )
        }
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier.weight(0.8f),
        ) {
            Text(
                text = value,
                color = MaterialTheme.colors.onSurface,
                textAlign = TextAlign.Start,
                style = MaterialTheme.typography.body1.copy(fontSize = Constants.statValueFontSize),
            )
        }

        // The detail is right-aligned within the last third of the row.
        Text(
            text = detail,
            color = MaterialTheme.colors.onSurface,
            style = MaterialTheme.typography.body1,
            textAlign = TextAlign.End,
            modifier = Modifier.weight(1f),
        )
    }
}

@Composable
private fun MonthlyWaveSeparator() {
    // A thin full-width line in the border colour at reduced alpha, placed between stat rows.
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(Constants.dividerHeight)
                .background(MaterialTheme.colors.border.copy(alpha = Constants.dividerAlpha)),
    )
}

/**
 * Shared by the empty list placeholder and the mini chart fallback. It fills the width, and its
 * height comes from the two texts and the padding.
 */
@Composable
internal fun MonthlyWaveNoDataView() {
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.surface)
                .padding(Constants.noDataPadding),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        Text(
            text = stringResource(id = R.string.label_wave_no_data),
            color = MaterialTheme.colors.onSurface,
            style =
                MaterialTheme.typography.h3.copy(
                    fontSize = Constants.noDataTitleFontSize,
                ),
        )

        Spacer(modifier = Modifier.height(Constants.spacing12))

        Text(
            text = stringResource(id = R.string.label_wave_no_data_description),
            color = MaterialTheme.colors.onBackground,
            style = MaterialTheme.typography.subtitle1,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Each value becomes one point, keeping the list order, with its index used as the hour on the
 * point's date. Index 3 gives "<date>T03:00:00Z", so the chart sees hourly times.
 */
private fun WaveMonthlyPoint.toPredictionPoints(): List<PredictionPoint> =
    chartValues.mapIndexed { index, value ->
        PredictionPoint(
            time = date + "T" + index.toString().padStart(2, '0') + ":00:00Z",
            height = value,
        )
    }

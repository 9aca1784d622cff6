/*
 * Draws one row of a lazy list of daily tide charts. Each row reads its point from items by index
 * and shows a Spacer followed by a chart. The row is unlocked when premium content is available or
 * when the point is in astronomyWeekData; an unlocked row renders DailyTideInfo with extreme
 * points loaded asynchronously through produceState. A locked row renders a blurred DailyTideInfo
 * fed with hardcodedExtremePoints, covered by a clickable "get premium" label that calls
 * onGetPremiumClicked.
 */
package nextstack.org.tidesweather.ui.screens.detail.page

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.settings.Settings
import nextstack.org.common.models.tide.ExtremePoint
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.screens.detail.wave.DailyTideInfo
import nextstack.org.tidesweather.ui.theme.premiumGradientDark
import nextstack.org.tidesweather.ui.theme.premiumGradientLight
import nextstack.org.tidesweather.ui.theme.white
import nextstack.org.tidesweather.ui.utils.values.spacing

/**
 * Holds the data and callbacks shared by all rows, so the list only has to call invoke with each
 * row's index.
 */
internal class ChartListItem(
    private val items: List<AstronomyPoint>,
    private val isPremiumContentAvailable: Boolean,
    private val astronomyWeekData: List<AstronomyPoint>,
    private val extremePoints: List<ExtremePoint>,
    private val settings: Settings,
    private val onItemAction: (Int) -> Unit,
    private val hardcodedExtremePoints: List<ExtremePoint>,
    private val onGetPremiumClicked: () -> Unit
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // index must be within items, otherwise this throws IndexOutOfBoundsException; the caller
        // must size the list from items.
        val point = items[index]
        // contains uses equals, so a point with no premium that is not equal to any entry of
        // astronomyWeekData (for example a day past the free week) takes the locked branch.
        val isVisible = isPremiumContentAvailable || astronomyWeekData.contains(point)

        // The state starts as an empty list and the producer restarts whenever extremePoints or
        // point.time changes, so the first frame of an unlocked row shows the chart without
        // extreme points until the producer sets a value.
        val extremePointsState = produceState(
            initialValue = emptyList<ExtremePoint>(),
            extremePoints,
            point.time
        ) {
            // The producer is built from the full extreme point list and this row's point, and is
            // invoked with the ProduceStateScope so that it can write the state's value.
            ItemExtremePointsProducer(extremePoints, point)(this)
        }

        // The Spacer is emitted before both branches, so locked and unlocked rows keep the same
        // vertical spacing.
        Spacer(modifier = Modifier.height(MaterialTheme.spacing.large))

        if (isVisible) {
            val horizontalPadding = Modifier.padding(horizontal = DetailScreenConstants.horizontalPadding)
            // The row index is bound into the action callback so that onItemAction receives the
            // position of the row that was acted on.
            DailyTideInfo(
                data = point,
                extremePoints = extremePointsState.value,
                settings = settings,
                innerPadding = horizontalPadding,
                showTimeForExtremePoints = true,
                onAction = ItemActionCallback(onItemAction, index)
            )
        } else {
            // Locked content: blurred preview with a premium call to action on top
            val blurredModifier = Modifier.padding(horizontal = DetailScreenConstants.horizontalPadding)
            Box(
                modifier = blurredModifier,
                contentAlignment = Alignment.TopStart
            ) {
                // The locked preview never reads extremePointsState and uses the fixed hardcoded
                // points; the blur is passed in as innerPadding, so it applies to the chart
                // content.
                DailyTideInfo(
                    data = point,
                    extremePoints = hardcodedExtremePoints,
                    settings = settings,
                    innerPadding = Modifier.blur(radius = DetailScreenConstants.blurRadius),
                    showTimeForExtremePoints = true,
                    showImageCornerVisible = true
                )

                // The interaction source is remembered so it survives recomposition, and with
                // indication set to null a tap on the overlay shows no ripple.
                val interactionSource = remember { MutableInteractionSource() }
                // matchParentSize stretches the overlay over the whole blurred chart, so a tap
                // anywhere on the locked row calls onGetPremiumClicked.
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = { onGetPremiumClicked() }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(id = R.string.get_premium),
                        modifier = Modifier
                            .background(
                                brush = Brush.linearGradient(
                                    colorStops = *arrayOf(
                                        DetailScreenConstants.premiumGradientStart to premiumGradientDark,
                                        DetailScreenConstants.premiumGradientEnd to premiumGradientLight
                                    ),
                                    start = Offset.Zero,
                                    end = Offset.Infinite
                                ),
                                shape = RoundedCornerShape(DetailScreenConstants.cornerRadiusExtraLarge)
                            )
                            .padding(
                                horizontal = DetailScreenConstants.viewDetailsHorizontalPadding,
                                vertical = DetailScreenConstants.viewDetailsVerticalPadding
                            ),
                        color = white,
                        style = MaterialTheme.typography.h4.copy(
                            fontSize = DetailScreenConstants.viewDetailsFontSize
                        )
                    )
                }
            }
        }
    }
}

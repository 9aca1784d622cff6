/*
 * Shows a three-page onboarding carousel. Each page has a title and a bundled video playing inside
 * a drawn phone frame, and the first two pages also place an image over the frame.
 * OnboardingScreen builds the pages and one player state per page, reports progress to the view
 * model and hands a Next handler to IntroScreenContent, which lays out the pager, a dashed
 * progress indicator and the button. IntroPageContent and OnboardingVideoFrame size the frame from
 * the space they get, and OnboardingVideoScreen insets the video inside it. The pager state is the
 * shared state: Next moves it, and the progress indicator follows its current page.
 */
package nextstack.org.tidesweather.ui.screens.onboarding

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import kotlinx.coroutines.launch
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.components.DashedProgressIndicator
import nextstack.org.tidesweather.ui.components.HighlightedText
import nextstack.org.tidesweather.ui.components.BoxOnboarding
import nextstack.org.tidesweather.ui.components.NextButton
import nextstack.org.tidesweather.ui.components.video.PlayerState
import nextstack.org.tidesweather.ui.components.video.buildPlayerMedia
import nextstack.org.tidesweather.ui.components.video.config.VideoPlayerConfig
import nextstack.org.tidesweather.ui.components.video.player.exoplayer.VideoPlayer
import nextstack.org.tidesweather.ui.components.video.rememberPlayerState
import nextstack.org.tidesweather.ui.utils.values.spacing

@Composable
fun OnboardingScreen(
    viewModel: OnboardingVM,
    onFinish: () -> Unit,
) {
    val context = LocalContext.current
    // The list is remembered, so its identity stays the same across recompositions; onNext below
    // is keyed on it and would otherwise be rebuilt on every recomposition.
    val pages =
        remember {
            listOf(
                OnboardingPage(
                    titleResId = R.string.onboarding_intro_title_1,
                    videoResId = R.raw.onboarding_video_1,
                    overlay =
                        OnboardingOverlay(
                            resId = R.drawable.ic_first_onboarding_details,
                            widthFraction = OnboardingOverlay.DETAILS_FIRST_WIDTH_FRACTION,
                            aspectRatio = OnboardingOverlay.DETAILS_FIRST_ASPECT_RATIO,
                            alignment = Alignment.Center,
                            offsetYFraction = OnboardingOverlay.DETAILS_FIRST_VERTICAL_OFFSET_FRACTION,
                        ),
                ),
                OnboardingPage(
                    titleResId = R.string.onboarding_intro_title_2,
                    videoResId = R.raw.onboarding_video_2,
                    overlay =
                        OnboardingOverlay(
                            resId = R.drawable.ic_second_onboarding_detail,
                            widthFraction = OnboardingOverlay.DETAILS_SECOND_WIDTH_FRACTION,
                            aspectRatio = OnboardingOverlay.DETAILS_SECOND_ASPECT_RATIO,
                            alignment = Alignment.CenterStart,
                            offsetXFraction = OnboardingOverlay.DETAILS_SECOND_HORIZONTAL_OFFSET_FRACTION,
                            offsetYFraction = OnboardingOverlay.DETAILS_SECOND_VERTICAL_OFFSET_FRACTION,
                        ),
                ),
                OnboardingPage(
                    titleResId = R.string.onboarding_intro_title_3,
                    videoResId = R.raw.onboarding_video_3,
                ),
            )
        }
    // One player state is created up front for every page, not only the visible one. Calling
    // rememberPlayerState in a loop keeps a stable call order only because the page list never
    // changes size. The URI points at the raw resource through the app's package name.
    val videoPlayers =
        pages.map { page ->
            rememberPlayerState(
                playerMedia =
                    buildPlayerMedia(
                        context = context,
                        uri = Uri.parse("android.resource://${context.packageName}/${page.videoResId}"),
                    ),
                config = VideoPlayerConfig.default,
            )
        }
    // The count is read from the same list, so the pager always has exactly three pages.
    val pagerState = rememberPagerState(pageCount = { pages.size })
    val scope = rememberCoroutineScope()

    // With Unit as its key, this runs once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.onIntroShown()
    }

    // The lambda is rebuilt only when one of the captured values changes, so a new onFinish from
    // the caller is still the one that gets called.
    val onNext: () -> Unit =
        remember(pagerState, pages, viewModel, scope, onFinish) {
            {
                // lastIndex is 2. From page 0 or 1 the handler advances, and from page 2 it
                // finishes; for example, currentPage 1 gives nextIndex 2.
                if (pagerState.currentPage < pages.lastIndex) {
                    val nextIndex = pagerState.currentPage + 1
                    // The view model is told about the next slide before the scroll starts, not
                    // after it lands.
                    viewModel.onNextSlideShown(nextIndex)
                    scope.launch {
                        // scrollToPage suspends and jumps without animation, which is why it runs
                        // in the remembered coroutine scope.
                        pagerState.scrollToPage(nextIndex)
                    }
                } else {
                    // The view model is notified before control leaves through onFinish.
                    viewModel.onIntroFinished()
                    onFinish()
                }
            }
        }

    IntroScreenContent(
        pagerState = pagerState,
        pages = pages,
        videoPlayers = videoPlayers,
        onNext = onNext,
    )
}

@Composable
private fun IntroScreenContent(
    pagerState: PagerState,
    pages: List<OnboardingPage>,
    videoPlayers: List<PlayerState>,
    onNext: () -> Unit,
) {
    // The value is a one-based count of the page reached, so it starts at 1 for the first page.
    // The effect at the end of this function updates it.
    val progress = remember { mutableFloatStateOf(1f) }
    BoxOnboarding(contentAlignment = Alignment.Center, gradient = SolidColor(Color.White)) {
        val systemUiController = rememberSystemUiController()
        // SideEffect runs after every successful composition, so the white bars with dark icons
        // are applied again each time.
        SideEffect {
            systemUiController.setSystemBarsColor(Color.White, darkIcons = true)
        }
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(bottom = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The page index selects from both pages and videoPlayers, so the two lists must keep
            // the same length and order.
            HorizontalPager(state = pagerState, modifier = Modifier.fillMaxWidth()) { page ->
                IntroPageContent(
                    titleRes = pages[page].titleResId,
                    videoPlayer = videoPlayers[page],
                    overlay = pages[page].overlay,
                )
            }
            Spacer(Modifier.height(20.dp))
            // With total at 3, progress moves through 1, 2 and 3 as the pages change.
            DashedProgressIndicator(
                progress = progress.floatValue,
                total = pages.size,
                modifier = Modifier.fillMaxWidth(0.45f),
            )
            Spacer(Modifier.height(12.dp))
            NextButton(
                modifier = Modifier.padding(horizontal = MaterialTheme.spacing.large),
                textRes = R.string.next,
                onClick = { onNext() },
            )
        }
    }

    // Keyed on currentPage, this runs again after swipes as well as after Next. For example, page
    // 0 gives progress 1 and page 2 gives progress 3.
    LaunchedEffect(pagerState.currentPage) {
        progress.floatValue = (pagerState.currentPage + 1).toFloat()
    }
}

@Composable
private fun IntroPageContent(
    titleRes: Int,
    videoPlayer: PlayerState,
    overlay: OnboardingOverlay? = null,
) {
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = MaterialTheme.spacing.extraLarge),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(32.dp))
        // The title may carry highlight markup that HighlightedText interprets; the string
        // resource is passed to it unchanged.
        val titleText = stringResource(titleRes)

        HighlightedText(
            text = titleText,
            style =
                MaterialTheme.typography.h1.copy(
                    color = MaterialTheme.colors.onBackground,
                    fontSize = 24.sp,
                    textAlign = TextAlign.Center,
                ),
        )
        Spacer(Modifier.height(32.dp))
        // The frame takes 84% of the height constraint it receives and the full width.
        // OnboardingVideoFrame then fits the phone shape inside that box.
        OnboardingVideoFrame(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.84f),
            videoPlayer = videoPlayer,
            overlay = overlay,
        )
    }
}

@Composable
private fun OnboardingVideoFrame(
    modifier: Modifier = Modifier,
    videoPlayer: PlayerState,
    overlay: OnboardingOverlay? = null,
) {
    BoxWithConstraints(modifier = modifier, contentAlignment = Alignment.Center) {
        // The phone frame is twice as tall as it is wide and fits the available space.
        val frameAspectRatio = OnboardingOverlay.FRAME_ASPECT_RATIO
        // The frame is limited by whichever dimension runs out first. With maxWidth 300dp,
        // maxHeight 500dp and a ratio of 0.5, the width is min(300, 250) = 250dp and the height is
        // 500dp.
        val frameWidth = minOf(maxWidth, maxHeight * frameAspectRatio)
        val frameHeight = frameWidth / frameAspectRatio
        // The bezel inset, notch inset and corner radius are all fractions of the frame size, so
        // they keep their proportions at any size.
        val bezelPadding = frameWidth * OnboardingOverlay.SCREEN_INSET_HORIZONTAL_FRACTION
        val cameraNotchSize = frameHeight * OnboardingOverlay.SCREEN_INSET_VERTICAL_FRACTION
        val screenCorner = frameWidth * OnboardingOverlay.SCREEN_CORNER_RADIUS_FRACTION

        Image(
            painter = painterResource(id = R.drawable.android_frame),
            contentDescription = null,
            modifier =
                Modifier.size(
                    width = frameWidth,
                    height = frameHeight,
                ),
            contentScale = ContentScale.FillBounds,
        )
        // The video is drawn after the frame image, so it sits on top of the frame's screen area.
        OnboardingVideoScreen(
            videoPlayer = videoPlayer,
            width = frameWidth,
            height = frameHeight,
            horizontalPadding = bezelPadding,
            verticalPadding = cameraNotchSize,
            cornerRadius = screenCorner,
        )
        // The third page has no overlay, so nothing is drawn over its frame.
        if (overlay != null) {
            // The height comes from the width and the aspect ratio, so the overlay keeps its shape
            // at any frame size. The offsets scale with the frame width and frame height
            // respectively.
            val overlayWidth = frameWidth * overlay.widthFraction
            val overlayHeight = overlayWidth / overlay.aspectRatio
            val overlayOffsetX = frameWidth * overlay.offsetXFraction
            val overlayOffsetY = frameHeight * overlay.offsetYFraction
            // requiredSize ignores the parent's constraints, so the overlay can extend past the
            // frame. The offset moves the image from its aligned position without affecting
            // layout.
            Image(
                painter = painterResource(id = overlay.resId),
                contentDescription = null,
                modifier =
                    Modifier
                        .align(overlay.alignment)
                        .requiredSize(width = overlayWidth, height = overlayHeight)
                        .offset(x = overlayOffsetX, y = overlayOffsetY),
                contentScale = ContentScale.Fit,
            )
        }
    }
}

@Composable
private fun OnboardingVideoScreen(
    videoPlayer: PlayerState,
    width: Dp,
    height: Dp,
    horizontalPadding: Dp,
    verticalPadding: Dp,
    cornerRadius: Dp,
) {
    // Modifier order matters here. The size is set first, padding then shrinks the area, and clip
    // rounds that inner area, so the rounded corners sit at the inset screen edge, not at the
    // outer frame.
    Box(
        modifier =
            Modifier
                .size(width, height)
                .padding(horizontal = horizontalPadding, vertical = verticalPadding)
                .clip(RoundedCornerShape(cornerRadius)),
    ) {
        // The player fills the clipped area, so its corners are rounded as well.
        VideoPlayer(
            playerState = videoPlayer,
            modifier = Modifier.fillMaxSize(),
            backgroundColor = Color.White,
        )
        // The camera image is declared after the video, so it draws on top of it near the top
        // edge.
        Image(
            painter = painterResource(id = R.drawable.ic_front_camera),
            contentDescription = null,
            modifier =
                Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 8.dp),
        )
    }
}

package nextstack.org.tidesweather.ui.components.previewcomponents

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

/**
 * Preview Provider for Selectable Component state.
 *
 * isSelected is true and false
 */
class SelectablePreviewComponent : PreviewParameterProvider<Boolean> {

    /**
     * Values are rendered in order, so the unselected preview appears first.
     */
    override val values: Sequence<Boolean> = sequenceOf(
        false, true
    )

}

/*
 * A function object that forwards each call to onGetPremiumClicked.
 */
package nextstack.org.tidesweather.ui.screens.detail.page

internal class PremiumClickCallback(
    private val onGetPremiumClicked: () -> Unit,
) : () -> Unit {
    override fun invoke() =
        onGetPremiumClicked()
}

/*
 * Binds one index so a no-argument call forwards it to onItemAction.
 */
package nextstack.org.tidesweather.ui.screens.detail.page

internal class ItemActionCallback(
    private val onItemAction: (Int) -> Unit,
    private val index: Int,
) : () -> Unit {
    override fun invoke() =
        onItemAction(index)
}

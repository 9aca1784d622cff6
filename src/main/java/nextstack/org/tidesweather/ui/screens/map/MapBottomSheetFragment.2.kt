package nextstack.org.tidesweather.ui.screens.map

import android.view.View
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentManager
import nextstack.org.common.models.station.Station
import nextstack.org.tidesweather.R

/**
 * Reading isLoading.value here means any change to it recomposes this content.
 */
@Composable
fun MapBottomSheetContent(
    onClose: () -> Unit,
    isLoading: MutableState<Boolean>,
    fragmentManager: FragmentManager,
    station: Station?,
    attachFragment: (android.view.View) -> Unit
) {
    Box(modifier = Modifier.fillMaxSize()) {
        // Hosts the fragment container; the fragment is attached only once per container id
        AndroidView(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 48.dp), // Only have content below close IconButton to allow that item to be clickable
            factory = { context ->
                FrameLayout(context).apply { id = View.generateViewId() }
            },
            update = { fl ->
                if (fragmentManager.findFragmentById(fl.id) == null) {
                    // update can run again on recomposition, not just after factory; looking up
                    // the container's generated id stops a second fragment from being added to it.
                    attachFragment(fl)
                }
            }
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)

        ) {
            // A null station shows an empty title; the header is still drawn.
            MapBottomSheetHeader(
                modifier = Modifier.fillMaxWidth(),
                title = station?.title ?: ""
            )
            // The 48dp size matches the top inset of the container and overlay, so nothing drawn
            // later covers this button.
            IconButton(
                modifier = Modifier.align(Alignment.TopEnd).size(48.dp),
                onClick = onClose
            ) {
                Icon(Icons.Filled.Close, "Close")
            }
        }
        // Drawn after the container and header, so while isLoading is true it covers the fragment.
        // Its 48dp top inset matches the container's, which keeps the header and close button
        // uncovered and clickable.
        if (isLoading.value) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 48.dp) // Only have content below close IconButton to allow that item to be clickable
                    .background(colorResource(R.color.dialog_background)),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = MaterialTheme.colors.primary)
            }
        }
    }
}

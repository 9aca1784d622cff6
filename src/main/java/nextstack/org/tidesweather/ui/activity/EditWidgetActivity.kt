/*
 * Lets the user pick a tide station for a home-screen widget, then closes as that widget's
 * configuration screen. onCreate passes the widget id from the launching intent to
 * EditWidgetViewModel, draws a Compose screen from its stateUi, and starts collecting stateEffect.
 * Typing, clearing, reaching the end of the list and tapping a station are sent to the view model
 * as EditWidgetEvent values, and it answers with Error or Success effects. On Success the activity
 * refreshes the widgets and returns RESULT_OK with the same widget id.
 */
package nextstack.org.tidesweather.ui.activity

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import nextstack.org.common.utils.capitalizeEachWord
import nextstack.org.tidesweather.R
import nextstack.org.tidesweather.ui.activity.states.EditWidgetEffect
import nextstack.org.tidesweather.ui.activity.states.EditWidgetEvent
import nextstack.org.tidesweather.ui.components.BoxMain
import nextstack.org.tidesweather.ui.components.HeaderTitle
import nextstack.org.tidesweather.ui.components.TideSearch
import nextstack.org.tidesweather.ui.components.TideSearchItem
import nextstack.org.tidesweather.ui.theme.TidesWeatherTheme
import nextstack.org.tidesweather.ui.utils.WindowInsetsUtils
import nextstack.org.tidesweather.ui.utils.extension.snack
import nextstack.org.tidesweather.ui.utils.extension.updateAllWidgets
import nextstack.org.tidesweather.ui.utils.extension.updateSolunarWidget
import nextstack.org.tidesweather.ui.utils.extension.updateWaveWidget
import nextstack.org.tidesweather.ui.widgets.solunar.SolunarWidgetReceiver
import nextstack.org.tidesweather.ui.widgets.wave.WaveWidgetReceiver
import org.koin.androidx.viewmodel.ext.android.viewModel

class EditWidgetActivity : ComponentActivity() {

  /**
   * Supplied by Koin and scoped to this activity, so it survives configuration changes while the
   * screen is open.
   */
  private val viewModel: EditWidgetViewModel by viewModel()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The fallback 0 equals AppWidgetManager.INVALID_APPWIDGET_ID, so a launch without the extra
    // never calls setWidgetId.
    val appWidgetId = intent?.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0) ?: 0
    if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
      viewModel.setWidgetId(appWidgetId)
    }

    val contentView: View = window.decorView
    // Insets are applied to the decor view before the Compose content is set on it.
    WindowInsetsUtils.applyWindowInsets(contentView)
    setContent {
      TidesWeatherTheme {
        Content()
      }
    }

    // Collection runs in lifecycleScope, so it stops when the activity is destroyed.
    collectEffects()
  }

  @Composable
  private fun Content() {
    val state by viewModel.stateUi.collectAsState()

    BoxMain {
      Column(
          modifier = Modifier.padding(16.dp),
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.Start
      ) {
        HeaderTitle(title = R.string.widget_settings, paddingTop = 0.dp)

        Spacer(Modifier.size(16.dp))

        TideSearch(
            modifier = Modifier,
            value = state.inputSearch,
            onValueChange = { viewModel.sendEvent(EditWidgetEvent.OnInputNewSearch(it)) },
            placeholderRes = R.string.hint_search,
            onSearch = {},
            onClear = { viewModel.sendEvent(EditWidgetEvent.OnClear) }
        )

        Spacer(Modifier.size(8.dp))

        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
          itemsIndexed(state.stations) { index, station ->
            // Request the next page once the last loaded station is shown
            if (index >= state.stations.size - 1 && state.endReached.not() && state.isLoading.not()) {
              viewModel.sendEvent(EditWidgetEvent.LoadNext)
            }

            val modifier: Modifier = Modifier.clickable { viewModel.sendEvent(EditWidgetEvent.OnTideItem(station)) }
            // A station with a null title shows an empty row.
            TideSearchItem(modifier = modifier, title = station.title?.capitalizeEachWord().orEmpty())
            Divider(color = MaterialTheme.colors.secondary, thickness = 1.dp)
          }
        }
      }
    }
  }

  @Preview
  @Composable
  private fun Preview() {
    Content()
  }

  private fun collectEffects() {
    lifecycleScope.launch {
      // flowWithLifecycle collects only while the activity is at least STARTED, so effects are not
      // handled while it is in the background.
      viewModel.stateEffect.flowWithLifecycle(lifecycle).collect {
        when (it) {
          is EditWidgetEffect.Error -> {
            val text = it.errorStates.message
            val grandParent = findViewById<View>(android.R.id.content)?.rootView
            // An error with no message, or with no root view to attach to, shows no snackbar.
            if (text != null && grandParent != null) {
              grandParent.snack(text, true)
            }
          }
          is EditWidgetEffect.Success -> {
            // The id is read again from the intent. When it is missing it stays 0, the provider
            // lookup returns null, and every widget is refreshed.
            val appWidgetId = intent?.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0) ?: 0
            val providerClassName = resolveProviderClassName(appWidgetId)
            // Only widgets of the provider that owns this id are redrawn. Any other provider falls
            // back to refreshing them all.
            when (providerClassName) {
              WaveWidgetReceiver::class.java.name -> updateWaveWidget()
              SolunarWidgetReceiver::class.java.name -> updateSolunarWidget()
              else -> updateAllWidgets()
            }

            // The widget host expects the same EXTRA_APPWIDGET_ID back with RESULT_OK to accept
            // the configuration.
            val resultValue = Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            setResult(RESULT_OK, resultValue)
            finish()
          }
        }
      }
    }
  }

  /**
   * Returns the fully qualified class name of the widget's provider, or null for an invalid id or
   * a widget the manager has no info for.
   */
  private fun resolveProviderClassName(appWidgetId: Int): String? {
    if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
      return null
    }
    val appWidgetManager = AppWidgetManager.getInstance(this)
    return appWidgetManager.getAppWidgetInfo(appWidgetId)?.provider?.className
  }
}

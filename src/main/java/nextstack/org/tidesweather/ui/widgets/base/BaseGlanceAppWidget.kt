package nextstack.org.tidesweather.ui.widgets.base

import android.content.Context

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.glance.GlanceId
import androidx.glance.LocalContext
import androidx.glance.action.Action
import androidx.glance.appwidget.GlanceAppWidget

import nextstack.org.tidesweather.ui.utils.syncDateTimeFormatterLocale
import nextstack.org.tidesweather.ui.utils.withAppLocale
import nextstack.org.tidesweather.ui.widgets.WidgetHelper

abstract class BaseGlanceAppWidget : GlanceAppWidget() {
    /** Context wrapped with the app locale. Available during [provideGlance]. */
    protected lateinit var context: Context

    /**
     * Lazy reads context on first use, so helper must not be touched before provideGlance sets it.
     * Later calls keep the first context it saw.
     */
    protected val helper: WidgetHelper by lazy { WidgetHelper(context) }

    final override suspend fun provideGlance(
        context: Context,
        id: GlanceId,
    ) {
        // Runs before the context is wrapped and before provideGlance(id), so content built there
        // sees the synced formatter locale.
        syncDateTimeFormatterLocale()
        // Assigned before provideGlance(id) so that subclasses and helper get the wrapped context.
        this.context = context.withAppLocale()
        provideGlance(id)
    }

    abstract suspend fun provideGlance(id: GlanceId)

    /**
     * Provides the locale-wrapped context as LocalContext to the content,
     * so getString() calls inside the content block pick up the app locale.
     */
    @Composable
    protected fun LocalizedContent(content: @Composable () -> Unit) {
        val localeContext = context
        CompositionLocalProvider(LocalContext provides localeContext, content)
    }

    /** Action run when the widget is clicked. */
    protected abstract val widgetClickAction: Action
}

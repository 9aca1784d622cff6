/*
 * Pairs the required hourly forecast list with optional metadata inside the data payload.
 */
package nextstack.org.data.models.response.wave

import com.squareup.moshi.Json

data class WaveResponseModel(
    @Json(name = "hours") val hours: List<WaveForecastHour>,
    @Json(name = "meta") val meta: WaveResponseMeta? = null
)

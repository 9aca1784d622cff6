/*
 * Holds one hourly forecast entry decoded by Moshi: a time string plus nine optional measurements,
 * each a WaveSourceValue that stays null when the response leaves that parameter out.
 */
package nextstack.org.data.models.response.wave

import com.squareup.moshi.Json

data class WaveForecastHour(
    @Json(name = "time") val time: String,
    @Json(name = "waveHeight") val waveHeight: WaveSourceValue? = null,
    @Json(name = "wavePeriod") val wavePeriod: WaveSourceValue? = null,
    @Json(name = "swellPeriod") val swellPeriod: WaveSourceValue? = null,
    @Json(name = "swellHeight") val swellHeight: WaveSourceValue? = null,
    @Json(name = "swellDirection") val swellDirection: WaveSourceValue? = null,
    @Json(name = "waveDirection") val waveDirection: WaveSourceValue? = null,
    @Json(name = "windWaveDirection") val windWaveDirection: WaveSourceValue? = null,
    @Json(name = "windWaveHeight") val windWaveHeight: WaveSourceValue? = null,
    @Json(name = "windWavePeriod") val windWavePeriod: WaveSourceValue? = null
)

package nextstack.org.data.models.response.weather

import com.squareup.moshi.Json

/**
 * Модель ответа данных API в погоду для time: wind direction
 **
 * @property noaa: Double?    Atmospheric model from NOAA (National Oceanic and Atmospheric Administration)
 * @property sg: Double?      Atmospheric model from Storm Glass, primarily based on findings from the SMHI and NOAA.
 * @property icon: Double?      Atmospheric model from Icon
 **/

data class WindDirectionResponse(
    @Json(name = "noaa") val noaa: Double?,
    @Json(name = "sg") val sg: Double?,
    @Json(name = "icon") val icon: Double?
)

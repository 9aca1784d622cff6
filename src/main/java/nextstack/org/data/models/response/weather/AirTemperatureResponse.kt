package nextstack.org.data.models.response.weather

import com.squareup.moshi.Json

/**
 * Модель ответа данных API в погоду для time: air temperature
 **
 * @property noaa: Double?    Atmospheric model from NOAA (National Oceanic and Atmospheric Administration)
 * @property sg: Double?      Atmospheric model from Storm Glass, primarily based on findings from the SMHI and NOAA.
 **/

data class AirTemperatureResponse(
    @Json(name = "noaa") val noaa: Double?,
    @Json(name = "sg") val sg: Double?,
)

package nextstack.org.data.models.response.weather

import com.squareup.moshi.Json

/**
 * Модель ответа данных API в погоду для time: water temperature
 **
 * @property noaa: Double?    Atmospheric model from NOAA (National Oceanic and Atmospheric Administration)
 * @property meto: Double?    Atmospheric model from the Met Office
 * @property sg: Double?      Weather model from Storm Glass, primarily based on findings from the SMHI and NOAA.
 **/

data class WaterTemperatureResponse(
    @Json(name = "meto") val meto: Double?,
    @Json(name = "noaa") val noaa: Double?,
    @Json(name = "sg") val sg: Double?,
)

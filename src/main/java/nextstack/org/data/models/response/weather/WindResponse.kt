package nextstack.org.data.models.response.weather

import com.squareup.moshi.Json

/**
 * Модель ответа данных API в погоду для time: wind
 **
 * @property S: String?      Wind speed value in meters per second.
 * @property T: String?      The time of the fetched data
 * @property D: String?      Wind direction value in degrees (0 is coming from North, 90 from East, 180 from South and 270 from West).
 * @property F: String?      Wind speed factor describing the wind movements (0 means no wind, 1 means very gusty)
 * @property G: String?      Wind gust value in meters per second.
 * @property dr: String?     Wind direction descriptor
 **/
data class WindResponse(
    @Json(name = "s") val S: String? = null,
    @Json(name = "t") val T: String? = null,
    @Json(name = "d") val D: String? = null,
    @Json(name = "f") val F: String? = null,
    @Json(name = "g") val G: String? = null,
    @Json(name = "dr") val dr: String? = null
)

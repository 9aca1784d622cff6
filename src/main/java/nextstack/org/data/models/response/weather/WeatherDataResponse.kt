package nextstack.org.data.models.response.weather

import com.squareup.moshi.Json

/**
 * Wrapper response
 * */
data class WeatherDataResponse<out Data>(
    @Json(name = "data") val data: Data
)

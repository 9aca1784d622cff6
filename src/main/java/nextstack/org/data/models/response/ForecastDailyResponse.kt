/*
 * Wraps one typed value under "forecastDaily"; its nullability follows the type argument.
 */
package nextstack.org.data.models.response

import com.squareup.moshi.Json

data class ForecastDailyResponse<Data>(
    @Json(name = "forecastDaily")
    val forecastDaily: Data,

    )

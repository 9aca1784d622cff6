/*
 * Moshi maps the top-level JSON wrapper; a missing "data" key leaves data null.
 */
package nextstack.org.data.models.response.wave

import com.squareup.moshi.Json

data class WaveApiResponse(
    @Json(name = "data") val data: WaveResponseModel? = null
)

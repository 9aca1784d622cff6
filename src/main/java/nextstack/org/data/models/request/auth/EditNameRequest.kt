/*
 * Request body for a name change, serialized by Moshi under the key "name".
 */
package nextstack.org.data.models.request.auth

import com.squareup.moshi.Json

data class EditNameRequest(
    @Json(name = "name")
    val name: String
)

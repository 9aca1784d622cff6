/*
 * Carries a Google access token plus optional first name, last name and email for sign-in.
 */
package nextstack.org.data.models.request.auth

import com.squareup.moshi.Json

data class GoogleSignInRequest(


    @field:Json(name = "access_token")
    val access_token: String?,
    val first_name: String?,
    val last_name:String?,
    val email:String?
)

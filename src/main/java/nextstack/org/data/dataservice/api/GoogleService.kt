/*
 * Posts a GoogleTokenParameter body to the oauth2/v4/token path and suspends until the
 * GoogleResult body is parsed.
 */
package nextstack.org.data.dataservice.api

import nextstack.org.common.models.auth.GoogleTokenParameter
import nextstack.org.data.models.response.auth.GoogleResult
import retrofit2.http.Body
import retrofit2.http.POST

interface GoogleService {
	@POST("oauth2/v4/token")
	suspend fun getAccessToken(@Body request: GoogleTokenParameter): GoogleResult
}

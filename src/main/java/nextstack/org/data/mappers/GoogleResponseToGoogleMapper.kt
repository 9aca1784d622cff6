/*
 * Turns Google's token answer into the app's account model, copying each field to the property of
 * the same name.
 */
package nextstack.org.data.mappers

import nextstack.org.common.models.auth.GoogleAccountModel
import nextstack.org.data.mappers.base.BaseMapper
import nextstack.org.data.models.response.auth.GoogleResult

/**
 * Missing fields become "" and a missing expiry 0.
 */
class GoogleResponseToGoogleMapper : BaseMapper<GoogleResult, GoogleAccountModel> {
    /**
     * No field is checked here, so a missing access or id token reaches callers as an empty string
     * rather than null. Code that needs a token must test for emptiness.
     */
    override fun invoke(result: GoogleResult): GoogleAccountModel = GoogleAccountModel(
        access_token = result.access_token.orEmpty(),
        token_type = result.token_type.orEmpty(),
        expires_in = result.expires_in ?: 0L,
        id_token = result.id_token.orEmpty(),
        email = result.email.orEmpty(),
        firstName = result.firstName.orEmpty(),
        lastName = result.lastName.orEmpty()
    )
}

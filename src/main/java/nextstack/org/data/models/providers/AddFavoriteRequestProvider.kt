package nextstack.org.data.models.providers

import nextstack.org.data.models.request.stations.AddFavoriteRequest

/**
 * Provider que crea un AddFavoriteRequest
 * Implementa Function1<String, AddFavoriteRequest> para ser invocable
 */
class AddFavoriteRequestProvider : Function1<String, AddFavoriteRequest> {
    /**
     * Passes the id through unchanged, with no validation, so an empty id is accepted.
     */
    override fun invoke(id: String): AddFavoriteRequest {
        return AddFavoriteRequest(favorite = id)
    }
}

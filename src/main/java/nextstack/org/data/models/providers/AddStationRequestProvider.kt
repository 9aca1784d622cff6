package nextstack.org.data.models.providers

import nextstack.org.data.models.request.stations.AddStationRequest

/**
 * Provider que crea un AddStationRequest
 * Implementa Function3<String, String, String, AddStationRequest> para ser invocable
 */
class AddStationRequestProvider : Function3<String, String, String, AddStationRequest> {
    /**
     * The order is station id, name, user id. All are Strings, so swapped arguments still compile.
     * The name becomes station_name.
     */
    override fun invoke(stationId: String, stationName: String, userId: String): AddStationRequest {
        return AddStationRequest(
            station_id = stationId,
            station_name = stationName,
            user_id = userId
        )
    }
}

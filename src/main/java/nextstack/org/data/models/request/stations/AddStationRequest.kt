/*
 * Pairs a station's id and name with a user id, none nullable.
 */
package nextstack.org.data.models.request.stations

data class AddStationRequest(
    val station_id: String,
    val station_name: String,
    val user_id: String
)

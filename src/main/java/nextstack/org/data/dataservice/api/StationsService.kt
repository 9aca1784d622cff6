/*
 * Declares the Retrofit endpoints for stations: paged search, paging nearest stations by
 * coordinates, fetching one station by id, listing all stations, adding, listing and removing
 * favorites, and suggesting a new station. Paged calls take page and limit as query parameters and
 * return pager wrappers, and the wrapper type differs between search or nearest and favorites.
 * Path ids are substituted into the URL template, and Retrofit URL-encodes them by default.
 */
package nextstack.org.data.dataservice.api

import nextstack.org.data.models.request.stations.AddFavoriteRequest
import nextstack.org.data.models.request.stations.AddStationRequest
import nextstack.org.data.models.response.BaseItemsResponse
import nextstack.org.data.models.response.BasePagerItemsResponse
import nextstack.org.data.models.response.BasePagerResponse
import nextstack.org.data.models.response.BaseResponse
import nextstack.org.data.models.response.BaseSingleDataResponse
import nextstack.org.data.models.response.SuccessResponse
import nextstack.org.data.models.response.stations.StationResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface StationsService {
	/**
	 * The sort key is sent as a string and the order as an integer; both are passed through
	 * without any checking here.
	 */
	@GET("api/v1/stations/search")
	suspend fun getSearched(
		@Query("search")
		search: String,
		@Query("sort")
		sort: String,
		@Query("page")
		page: Int,
		@Query("limit")
		limit: Int,
		@Query("order")
		order: Int
	): BaseResponse<BasePagerResponse<StationResponse>>

	/**
	 * This call uses latitude and longitude as query names, unlike the lat and lng names in the
	 * data endpoints.
	 */
	@GET("api/v1/stations/nearest")
	suspend fun getNearest(
		@Query("latitude")
		latitude: Double,
		@Query("longitude")
		longitude: Double,
		@Query("page")
		page: Int,
		@Query("limit")
		limit: Int,
		@Query("datum")
		datum: String
	): BaseResponse<BasePagerResponse<StationResponse>>

	@GET("api/v1/stations/{id}")
	suspend fun getSingle(@Path("id") id: String): BaseSingleDataResponse<StationResponse>

	@POST("api/v1/stations/favorites")
	suspend fun addFavorite(@Body addFavoriteRequest: AddFavoriteRequest): SuccessResponse

	/**
	 * Favorites come back as BasePagerItemsResponse rather than the BasePagerResponse used by
	 * search and nearest, so their page data is unwrapped differently.
	 */
	@GET("api/v1/stations/favorites")
	suspend fun getFavorites(
		@Query("page") page: Int,
		@Query("limit") limit: Int,
		@Query("datum") datum: String
	): BaseResponse<BasePagerItemsResponse<StationResponse>>

	/**
	 * Takes no paging arguments and returns every station in a single BaseItemsResponse.
	 */
	@GET("api/v1/stations/get")
	suspend fun getAll(): BaseItemsResponse<StationResponse>

	@DELETE("api/v1/stations/favorites/{id}")
	suspend fun deleteFavorite(
		@Path("id") id: String
	): SuccessResponse

	/**
	 * The station is posted to the suggestions path rather than the stations path, and only a
	 * SuccessResponse comes back.
	 */
	@POST("api/v1/suggestions/station")
	suspend fun addStation(@Body addStationRequest: AddStationRequest): SuccessResponse
}

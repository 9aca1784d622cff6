/*
 * Declares the Retrofit endpoints for tide predictions, tide extremes, astronomy points, waves,
 * weather and a combined overview, each queried by coordinates and a date range. Several data
 * kinds have more than one API version with identical parameters; the methods differ only in the
 * versioned path they call, so the caller chooses the backend version by choosing the method.
 * Dates go out as plain strings, so their format is set entirely by the caller. Every tide-related
 * call also sends a datum, while the wave and weather calls do not.
 */
package nextstack.org.data.dataservice.api

import nextstack.org.data.models.response.BaseResponse
import nextstack.org.data.models.response.DataResponse
import nextstack.org.data.models.response.DaysResponse
import nextstack.org.data.models.response.ForecastDailyResponse
import nextstack.org.data.models.response.astronomy.AstronomyResponse
import nextstack.org.data.models.response.overview.OverviewResponse
import nextstack.org.data.models.response.tide.ExtremeResponse
import nextstack.org.data.models.response.tide.PredictionsResponse
import nextstack.org.data.models.response.wave.WaveApiResponse
import nextstack.org.data.models.response.weather.WeatherDataResponse
import nextstack.org.data.models.response.weather.WeatherResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface DataService {
	/**
	 * Predictions exist only as v4 and v5 here; both take the same five query parameters and
	 * return DataResponse<PredictionsResponse>.
	 */
	@GET("api/v4/tides/predictions")
	suspend fun getPredictionsPointsForShortRange(
		@Query("lat") lat: Double,
		@Query("lng") lng: Double,
		@Query("startDate") startDate: String,
		@Query("endDate") endDate: String,
		@Query("datum") datum: String
	): DataResponse<PredictionsResponse>

	@GET("api/v5/tides/predictions")
	suspend fun getPredictionsPointsV5(
		@Query("lat") lat: Double,
		@Query("lng") lng: Double,
		@Query("startDate") startDate: String,
		@Query("endDate") endDate: String,
		@Query("datum") datum: String,
	): DataResponse<PredictionsResponse>

	/**
	 * The three extremes methods share one signature and differ only by version: the short-range
	 * method calls v4, the long-range method calls v3, and getExtremePointsV5 calls v5.
	 */
	@GET("api/v4/tides/extremes")
	suspend fun getExtremePointsForShortRange(
		@Query("lat") lat: Double,
		@Query("lng") lng: Double,
		@Query("startDate") startDate: String,
		@Query("endDate") endDate: String,
		@Query("datum") datum: String
	): DataResponse<ExtremeResponse>

	@GET("api/v3/tides/extremes")
	suspend fun getExtremePointsForLongRange(
		@Query("lat") lat: Double,
		@Query("lng") lng: Double,
		@Query("startDate") startDate: String,
		@Query("endDate") endDate: String,
		@Query("datum") datum: String
	): DataResponse<ExtremeResponse>

	@GET("api/v5/tides/extremes")
	suspend fun getExtremePointsV5(
		@Query("lat") lat: Double,
		@Query("lng") lng: Double,
		@Query("startDate") startDate: String,
		@Query("endDate") endDate: String,
		@Query("datum") datum: String
	): DataResponse<ExtremeResponse>

	/**
	 * The astronomy methods follow the same pattern as extremes, with short range on v4, long
	 * range on v3 and a separate v5, even though the path segment reads astrology.
	 */
	@GET("api/v4/tides/astrology")
	suspend fun getAstronomyPointsForShortRange(
		@Query("lat") lat: Double,
		@Query("lng") lng: Double,
		@Query("startDate") startDate: String,
		@Query("endDate") endDate: String,
		@Query("datum") datum: String
	): DataResponse<AstronomyResponse>

	@GET("api/v3/tides/astrology")
	suspend fun getAstronomyPointsForLongRange(
		@Query("lat") lat: Double,
		@Query("lng") lng: Double,
		@Query("startDate") startDate: String,
		@Query("endDate") endDate: String,
		@Query("datum") datum: String
	): DataResponse<AstronomyResponse>

	@GET("api/v5/tides/astrology")
	suspend fun getAstronomyPointsV5(
		@Query("lat") lat: Double,
		@Query("lng") lng: Double,
		@Query("startDate") startDate: String,
		@Query("endDate") endDate: String,
		@Query("datum") datum: String
	): DataResponse<AstronomyResponse>

	/**
	 * Wave requests carry no datum, and the v3 and v4 methods parse into the same WaveApiResponse
	 * type.
	 */
	@GET("api/v3/waves")
	suspend fun getWavePoints(
		@Query("lat")
		lat: Double,
		@Query("lng")
		lng: Double,
		@Query("startDate")
		startDate: String,
		@Query("endDate")
		endDate: String
	): WaveApiResponse

	@GET("api/v4/waves")
	suspend fun getWavePointsV4(
		@Query("lat")
		lat: Double,
		@Query("lng")
		lng: Double,
		@Query("startDate")
		startDate: String,
		@Query("endDate")
		endDate: String
	): WaveApiResponse

	/**
	 * The result is nested three levels deep, a days list inside a daily forecast inside the
	 * weather wrapper, so callers must unwrap each level to reach a WeatherResponse.
	 */
	@GET("api/v1/weather/get")
	suspend fun getWeatherPoints(
		@Query("lat")
		lat: Double,
		@Query("lng")
		lng: Double,
		@Query("startDate")
		startDate: String,
		@Query("endDate")
		endDate: String
	): WeatherDataResponse<ForecastDailyResponse<DaysResponse<WeatherResponse>>>

	/**
	 * When the caller leaves out source, the Kotlin default applies and Retrofit still sends it as
	 * the source query parameter; passing a value replaces that default.
	 */
	@GET("api/v4/overview")
	suspend fun getOverview(
		@Query("lat") lat: Double,
		@Query("lng") lng: Double,
		@Query("startDate") startDate: String,
		@Query("endDate") endDate: String,
		@Query("source") source: String = "sg,noaa" // Default source
	): BaseResponse<OverviewResponse>
}

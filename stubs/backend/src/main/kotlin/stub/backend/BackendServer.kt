// Stand-in for the app's own backend: the calls of the app's AuthService, StationsService and
// DataService, and GoogleService's token exchange (the app's google_url points here), answered by a
// small HTTP server on 127.0.0.1. Accounts with tokens, stations from
// stations.json with search, paging, nearest and favourites, tides from each station's harmonic
// constants, sun and moon from astronomical formulas, weather, waves and overview from the
// deterministic model in Forecast.kt. All state lives in memory.
package stub.backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.UUID
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

class BackendServer {
    class ApiError(val status: Int, message: String) : Exception(message)

    private class User(val id: String, val email: String, var name: String, var password: String?, val providerId: String)

    class Suggestion(val stationId: String, val stationName: String, val userId: String)

    private class Call(val method: String, val path: String, val query: Map<String, String>, val body: JsonObject, val token: String?, val user: User?) {
        fun num(name: String) = query[name]?.toDoubleOrNull() ?: throw ApiError(400, "$name must be a number")
        fun int(name: String, default: Int) = query[name]?.let { it.toIntOrNull() ?: throw ApiError(400, "$name must be a whole number") } ?: default
        fun str(vararg keys: String) = keys.firstNotNullOfOrNull { k -> body.get(k)?.takeUnless { it.isJsonNull }?.asString }
    }

    private val gson = Gson()
    val stations: List<StationData> = javaClass.getResourceAsStream("/stations.json")!!.reader().use {
        gson.fromJson(JsonParser.parseReader(it).asJsonObject["stations"], Array<StationData>::class.java).toList()
    }
    private val users = mutableMapOf<String, User>()
    private val tokens = mutableMapOf<String, String>() // token -> user id
    private val facebookUsers = mutableMapOf<String, String>() // social token -> user id
    private val favorites = mutableMapOf<String, LinkedHashSet<String>>() // user id -> station ids
    /** Station suggestions received, oldest first. */
    val suggestions = mutableListOf<Suggestion>()
    private var server: HttpServer? = null

    /** Starts on 127.0.0.1:[port] (0 = any free port) and returns the base URL, ending in '/'. */
    fun start(port: Int = 0): String {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        return baseUrl
    }

    val baseUrl: String get() = "http://127.0.0.1:${server!!.address.port}/"

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(ex: HttpExchange) {
        val (status, body) = try {
            val text = ex.requestBody.reader().readText()
            val json = if (text.isBlank()) JsonObject() else JsonParser.parseString(text) as? JsonObject
                ?: throw ApiError(400, "The body must be a JSON object")
            val token = ex.requestHeaders.getFirst("Authorization")
            synchronized(this) {
                val call = Call(ex.requestMethod, ex.requestURI.path.removePrefix("/"), query(ex.requestURI.rawQuery), json, token, tokens[token]?.let { users[it] })
                200 to route(call)
            }
        } catch (e: ApiError) {
            e.status to error(e.status, e.message!!)
        } catch (e: JsonParseException) {
            400 to error(400, "The body is not valid JSON: ${e.message}")
        } catch (e: Exception) {
            500 to error(500, e.toString())
        }
        val bytes = gson.toJson(body).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        // accounts, stations and favourites answer per user: not to be kept by a client's cache
        if (ex.requestURI.path.startsWith("/api/v1/")) ex.responseHeaders.add("Cache-Control", "no-store")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        val (k, v) = (it.split('=', limit = 2) + "").take(2)
        URLDecoder.decode(k, Charsets.UTF_8) to URLDecoder.decode(v, Charsets.UTF_8)
    }

    private fun error(status: Int, message: String): Map<String, Any> {
        val (name, type) = when (status) {
            400 -> "BadRequest" to "validation"
            401 -> "Unauthorized" to "auth"
            404 -> "NotFound" to "not_found"
            409 -> "Conflict" to "conflict"
            else -> "InternalServerError" to "server"
        }
        return mapOf("name" to name, "errorMessage" to message, "message" to message, "code" to status, "status" to status, "type" to type)
    }

    private fun route(c: Call): Any = when ("${c.method} ${c.path}") {
        "POST api/v1/auth/register" -> register(c)
        "POST api/v1/auth/login" -> login(c)
        "POST api/v1/auth/google" -> loginGoogle(c)
        "POST api/v1/auth/facebook" -> loginFacebook(c)
        "POST oauth2/v4/token" -> googleToken(c)
        "GET api/v1/auth/user" -> mapOf("success" to true, "user" to userJson(signedIn(c)))
        "GET api/v1/auth/logoff" -> signedIn(c).let { tokens.remove(c.token); mapOf("success" to true) }
        "PUT api/v1/profile/name" -> editName(c)
        "PUT api/v1/auth/change-password" -> changePassword(c)
        "POST api/v1/auth/forgot-password" -> forgotPassword(c)
        "DELETE api/v1/profile/delete" -> deleteAccount(c)
        "GET api/v1/stations/search" -> search(c)
        "GET api/v1/stations/nearest" -> nearest(c)
        "GET api/v1/stations/get" -> mapOf("data" to stations.map { stationJson(it, c.user) })
        "GET api/v1/stations/favorites" -> favoriteList(c)
        "POST api/v1/stations/favorites" -> addFavorite(c)
        "POST api/v1/suggestions/station" -> suggest(c)
        "GET api/v4/tides/predictions", "GET api/v5/tides/predictions" -> predictions(c)
        "GET api/v3/tides/extremes", "GET api/v4/tides/extremes", "GET api/v5/tides/extremes" -> extremes(c)
        "GET api/v3/tides/astrology", "GET api/v4/tides/astrology", "GET api/v5/tides/astrology" -> astronomy(c)
        "GET api/v3/waves", "GET api/v4/waves" -> waves(c)
        "GET api/v1/weather/get" -> weather(c)
        "GET api/v4/overview" -> overview(c)
        else -> when {
            c.method == "GET" && c.path.startsWith("api/v1/stations/") ->
                mapOf("data" to stationJson(station(c.path.removePrefix("api/v1/stations/")), c.user))
            c.method == "DELETE" && c.path.startsWith("api/v1/stations/favorites/") -> deleteFavorite(c)
            else -> throw ApiError(404, "No such call: ${c.method} /${c.path}")
        }
    }

    private fun wrapped(data: Any) = mapOf("data" to data, "success" to true, "code" to 200)

    // ---- Accounts ----

    private fun signedIn(c: Call) = c.user ?: throw ApiError(401, "Not signed in")

    private fun userJson(u: User) = mapOf(
        "id" to u.id, "_id" to u.id, "email" to u.email, "name" to u.name,
        "providerId" to u.providerId, "provider_id" to u.providerId,
        "isSocialAccount" to (u.password == null), "is_social_account" to (u.password == null),
    )

    private fun signIn(u: User): Any {
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = u.id
        return wrapped(mapOf("token" to token, "user" to userJson(u)))
    }

    private fun newUser(email: String, name: String, password: String?, provider: String) =
        User(UUID.randomUUID().toString().replace("-", "").take(24), email, name, password, provider).also { users[it.id] = it }

    private fun byEmail(email: String) = users.values.firstOrNull { it.email.isNotEmpty() && it.email.equals(email.trim(), ignoreCase = true) }

    private fun register(c: Call): Any {
        val email = c.str("email")?.trim().orEmpty()
        val name = c.str("name")?.trim().orEmpty()
        val password = c.str("password").orEmpty()
        if (email.isEmpty() || name.isEmpty() || password.isEmpty()) throw ApiError(400, "Email, name and password are required")
        if (byEmail(email) != null) throw ApiError(409, "An account with this email already exists")
        return signIn(newUser(email, name, password, "email"))
    }

    private fun login(c: Call): Any {
        val user = byEmail(c.str("email").orEmpty())
        if (user?.password == null || user.password != c.str("password")) throw ApiError(401, "Wrong email or password")
        return signIn(user)
    }

    /** The sign-in service is not rebuilt here: the Google token is taken on trust and the account found by email. */
    private fun loginGoogle(c: Call): Any {
        if (c.str("access_token").isNullOrBlank()) throw ApiError(400, "access_token is required")
        val email = c.str("email")?.trim().orEmpty().ifEmpty { throw ApiError(400, "email is required") }
        val name = listOfNotNull(c.str("first_name"), c.str("last_name")).joinToString(" ").trim()
        return signIn(byEmail(email) ?: newUser(email, name, null, "google"))
    }

    /** The Facebook token is taken on trust; the same token signs in to the same account. */
    private fun loginFacebook(c: Call): Any {
        val token = c.str("access_token")?.takeIf { it.isNotBlank() } ?: throw ApiError(400, "access_token is required")
        val user = facebookUsers[token]?.let { users[it] } ?: newUser("", "", null, "facebook").also { facebookUsers[token] = it.id }
        return signIn(user)
    }

    /**
     * Google's exchange of a server auth code: the sign-in service is not rebuilt, so the ID token's claims are read
     * unverified; the access token is derived from the code, and auth/google then signs in the claims' email.
     */
    private fun googleToken(c: Call): Any {
        // Google's token endpoint reports a failure as an OAuth2 error object, with the code (such
        // as unsupported_grant_type) under "error" and an optional "error_description". Here the
        // same text goes through ApiError into this server's own error map, under "message" and
        // "errorMessage".
        if (c.str("grant_type") != "authorization_code") throw ApiError(400, "unsupported_grant_type")
        // Google accepts an authorization code only once, and only if Google issued it. Here any
        // non-blank code passes, and the same code always yields the same access token, because
        // that token is the unpadded URL-safe Base64 of the code's SHA-256 digest.
        val code = c.str("code")?.takeIf { it.isNotBlank() } ?: throw ApiError(400, "invalid_grant: code is required")
        // Google's endpoint issues the id_token in its own reply and takes none in the request.
        // This stub instead requires the id_token in the request body and sends the same string
        // back.
        val claims = c.str("id_token")?.split('.')?.getOrNull(1)
            ?.let { runCatching { JsonParser.parseString(String(Base64.getUrlDecoder().decode(it))).asJsonObject }.getOrNull() }
            ?: throw ApiError(400, "invalid_request: id_token is not a JWT")
        fun claim(name: String) = claims.get(name)?.takeUnless { it.isJsonNull }?.asString
        val hash = MessageDigest.getInstance("SHA-256").digest(code.toByteArray())
        // Google's token reply has no email, firstName or lastName fields. Here they are copied
        // from the id_token's email, given_name and family_name claims, and each is null when its
        // claim is absent or JSON null.
        return mapOf(
            "access_token" to Base64.getUrlEncoder().withoutPadding().encodeToString(hash),
            "token_type" to "Bearer", "expires_in" to 3599, "id_token" to c.str("id_token"),
            "email" to claim("email"), "firstName" to claim("given_name"), "lastName" to claim("family_name"),
        )
    }

    private fun editName(c: Call): Any {
        val user = signedIn(c)
        user.name = c.str("name")?.trim()?.takeIf { it.isNotEmpty() } ?: throw ApiError(400, "Name is required")
        return wrapped(mapOf("success" to true))
    }

    private fun changePassword(c: Call): Any {
        val user = signedIn(c)
        val password = c.str("password").orEmpty()
        val confirmation = c.str("passwordConfirmation", "password_confirmation")
        if (password.isEmpty()) throw ApiError(400, "New password is required")
        if (confirmation != null && confirmation != password) throw ApiError(400, "Passwords do not match")
        if (user.password == null) throw ApiError(400, "This account signs in with ${user.providerId} and has no password")
        if (c.str("oldPassword", "old_password") != user.password) throw ApiError(400, "The old password is wrong")
        user.password = password
        return mapOf("success" to true)
    }

    /** A known address gets success (no mail is sent from here); an unknown one an error. */
    private fun forgotPassword(c: Call): Any {
        byEmail(c.str("email").orEmpty()) ?: throw ApiError(404, "No account with this email")
        return mapOf("success" to true)
    }

    private fun deleteAccount(c: Call): Any {
        val user = signedIn(c)
        users.remove(user.id)
        tokens.values.removeAll { it == user.id }
        facebookUsers.values.removeAll { it == user.id }
        favorites.remove(user.id)
        return wrapped(mapOf("success" to true))
    }

    // ---- Stations ----

    private fun station(id: String) = stations.firstOrNull { it.id == id } ?: throw ApiError(404, "No station with id $id")

    private fun stationJson(s: StationData, user: User?, distance: Double? = null) = mapOf(
        "id" to s.id, "_id" to s.id, "code" to s.code, "title" to s.title, "region" to s.region,
        "latitude" to s.latitude, "longitude" to s.longitude, "distance" to distance?.let { round(it, 1) },
        "isFavorite" to (user != null && favorites[user.id].orEmpty().contains(s.id)),
    )

    /** One page of [items]: page counts from 0, limit items a page. */
    private fun <T> paged(c: Call, items: List<T>, json: (T) -> Any): Any {
        val page = c.int("page", 0)
        val limit = c.int("limit", 20)
        if (page < 0 || limit < 1) throw ApiError(400, "page must be 0 or more and limit 1 or more")
        val data = items.drop(page * limit).take(limit).map(json)
        return wrapped(mapOf("total" to items.size, "data" to data, "limit" to limit, "page" to page))
    }

    private fun search(c: Call): Any {
        val text = c.query["search"].orEmpty().trim()
        val key: (StationData) -> String = when (c.query["sort"]) {
            "region" -> { s -> s.region }
            "code" -> { s -> s.code }
            else -> { s -> s.title }
        }
        val found = stations.filter { s -> listOf(s.title, s.region, s.code, s.id).any { it.contains(text, ignoreCase = true) } }
            .sortedBy(key).let { if (c.query["order"] == "-1") it.reversed() else it }
        return paged(c, found) { stationJson(it, c.user) }
    }

    /** Great-circle distance in km. */
    private fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val a = sin(Math.toRadians(lat2 - lat1) / 2).pow(2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(Math.toRadians(lng2 - lng1) / 2).pow(2)
        return 2 * 6371.0 * asin(sqrt(a))
    }

    private fun byDistance(lat: Double, lng: Double) =
        stations.map { it to distance(lat, lng, it.latitude, it.longitude) }.sortedBy { it.second }

    private fun nearest(c: Call): Any =
        paged(c, byDistance(c.num("latitude"), c.num("longitude"))) { (s, d) -> stationJson(s, c.user, d) }

    private fun favoriteList(c: Call): Any {
        val ids = favorites[signedIn(c).id].orEmpty()
        return paged(c, stations.filter { it.id in ids }) { stationJson(it, c.user) }
    }

    private fun addFavorite(c: Call): Any {
        val user = signedIn(c)
        val s = station(c.str("favorite") ?: throw ApiError(400, "favorite (a station id) is required"))
        favorites.getOrPut(user.id) { LinkedHashSet() } += s.id
        return mapOf("success" to true)
    }

    private fun deleteFavorite(c: Call): Any {
        val user = signedIn(c)
        val s = station(c.path.removePrefix("api/v1/stations/favorites/"))
        if (favorites[user.id]?.remove(s.id) != true) throw ApiError(404, "${s.title} is not among your favourites")
        return mapOf("success" to true)
    }

    private fun suggest(c: Call): Any {
        val name = c.str("station_name")?.trim()?.takeIf { it.isNotEmpty() } ?: throw ApiError(400, "station_name is required")
        suggestions += Suggestion(c.str("station_id").orEmpty(), name, c.user?.id ?: c.str("user_id").orEmpty())
        return mapOf("success" to true)
    }

    // ---- Tides, sky, weather ----

    private val noaaTime = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
    private val offsetTime = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx")
    private fun local(t: Instant, zone: ZoneId) = t.truncatedTo(ChronoUnit.SECONDS).atZone(zone).format(offsetTime)
    private fun utc(t: Instant) = DateTimeFormatter.ISO_INSTANT.format(t.truncatedTo(ChronoUnit.SECONDS))
    private fun round(x: Double, digits: Int) = 10.0.pow(digits).let { Math.round(x * it) / it }

    /** The station within 100 km of the asked place, else 404. */
    private fun tideStation(c: Call) = byDistance(c.num("lat"), c.num("lng")).first().takeIf { it.second <= 100 }?.first
        ?: throw ApiError(404, "No tide station within 100 km of ${c.query["lat"]}, ${c.query["lng"]}")

    /** A station's time zone near one, else the zone that the longitude gives. */
    private fun zoneAt(lat: Double, lng: Double): ZoneId = byDistance(lat, lng).first().takeIf { it.second <= 100 }
        ?.let { ZoneId.of(it.first.timezone) } ?: ZoneOffset.ofHours((lng / 15).roundToInt())

    /** startDate/endDate as instants [start, end): a date alone means its whole day in [zone]. */
    private fun range(c: Call, zone: ZoneId): Pair<Instant, Instant> {
        fun bound(name: String, end: Boolean): Instant {
            val s = c.query[name] ?: throw ApiError(400, "$name is required")
            return try {
                if (s.length == 10) LocalDate.parse(s).plusDays(if (end) 1 else 0).atStartOfDay(zone).toInstant()
                else OffsetDateTime.parse(s).toInstant()
            } catch (e: DateTimeParseException) {
                throw ApiError(400, "$name must be yyyy-MM-dd or a date-time with zone: $s")
            }
        }
        val range = bound("startDate", false) to bound("endDate", true)
        if (range.second <= range.first) throw ApiError(400, "endDate is before startDate")
        return range
    }

    private fun hours(range: Pair<Instant, Instant>): List<Instant> {
        val first = range.first.truncatedTo(ChronoUnit.HOURS).let { if (it < range.first) it.plusSeconds(3600) else it }
        return generateSequence(first) { it.plusSeconds(3600) }.takeWhile { it < range.second }.toList()
    }

    private fun days(range: Pair<Instant, Instant>, zone: ZoneId): List<LocalDate> {
        val last = range.second.minusSeconds(1).atZone(zone).toLocalDate()
        return generateSequence(range.first.atZone(zone).toLocalDate()) { it.plusDays(1) }.takeWhile { it <= last }.toList()
    }

    /** Mean level of the asked datum (default MSL) at the station. */
    private fun meanLevel(c: Call, s: StationData): Double {
        val datum = c.query["datum"]?.uppercase() ?: "MSL"
        return s.meanLevel[datum] ?: throw ApiError(400, "Unknown datum $datum; ${s.title} has ${s.meanLevel.keys.joinToString()}")
    }

    private fun predictions(c: Call): Any {
        val s = tideStation(c)
        val z0 = meanLevel(c, s)
        val zone = ZoneId.of(s.timezone)
        val data = hours(range(c, zone)).map { t ->
            mapOf("time" to t.atZone(zone).format(noaaTime), "height" to round(Tides.height(s, z0, t), 3))
        }
        return mapOf("data" to data)
    }

    private fun extremes(c: Call): Any {
        val s = tideStation(c)
        val z0 = meanLevel(c, s)
        val zone = ZoneId.of(s.timezone)
        val (from, to) = range(c, zone)
        val data = Tides.extremes(s, z0, from, to).map { (t, type, h) ->
            mapOf("time" to t.atZone(zone).format(noaaTime), "type" to type, "height" to round(h, 3))
        }
        return mapOf("data" to data)
    }

    private fun astronomy(c: Call): Any {
        val lat = c.num("lat")
        val lng = c.num("lng")
        val zone = zoneAt(lat, lng)
        val data = days(range(c, zone), zone).map { date ->
            val day = Sky.day(date, zone, lat, lng)
            val phase = Sky.phaseIds.indexOf(day.phase)
            val noon = date.atTime(12, 0).atZone(zone).toInstant()
            mapOf("time" to local(date.atStartOfDay(zone).toInstant(), zone)) +
                day.events.mapValues { (_, t) -> t?.let { local(it, zone) } } +
                mapOf(
                    "moonFraction" to mapOf("emoji" to Sky.phaseEmoji[phase], "phase" to day.phase, "value" to round(day.fraction, 3)),
                    "moonPhase" to mapOf(
                        "current" to mapOf("text" to day.phase, "time" to local(noon, zone), "value" to round(day.age, 3)),
                        "closest" to mapOf("text" to day.closestPhase, "time" to local(day.closestTime, zone), "value" to day.closestAge),
                    ),
                )
        }
        return mapOf("data" to data)
    }

    /** Daily forecasts; wind speed in km/h, humidity as a fraction (the app shows it ×100 as %), temperatures in °C, times in UTC. */
    private fun weather(c: Call): Any {
        val lat = c.num("lat")
        val lng = c.num("lng")
        val zone = zoneAt(lat, lng)
        val data = days(range(c, zone), zone).map { date ->
            val start = date.atStartOfDay(zone).toInstant()
            val hs = (0..30).map { Forecast.at(lat, lng, start.plusSeconds(it * 3600L)) }
            fun half(from: Int, part: List<Hour>) = mapOf(
                "conditionCode" to Forecast.condition(part.map { it.cloud }.average(), part.map { it.precipitation }.average()),
                "forecastStart" to utc(start.plusSeconds(from * 3600L)),
                "forecastEnd" to utc(start.plusSeconds((from + 12) * 3600L)),
                "humidity" to round(part.map { it.humidity }.average() / 100, 2),
                "windDirection" to round(part[6].windDirection, 0),
                "windSpeed" to round(part.map { it.windSpeed }.average() * 3.6, 1),
            )
            val today = hs.take(24)
            mapOf(
                "forecastStart" to utc(start),
                "forecastEnd" to utc(date.plusDays(1).atStartOfDay(zone).toInstant()),
                "maxUvIndex" to today.maxOf { it.uvIndex },
                "temperatureMax" to round(today.maxOf { it.airTemperature }, 1),
                "temperatureMin" to round(today.minOf { it.airTemperature }, 1),
                "daytimeForecast" to half(7, hs.subList(7, 19)),
                "overnightForecast" to half(19, hs.subList(19, 31)),
            )
        }
        return mapOf("data" to mapOf("forecastDaily" to mapOf("days" to data)))
    }

    private fun sources(c: Call, value: Double) = (c.query["source"] ?: "sg,noaa").split(',').associate { it.trim() to value }

    /** Hourly waves: heights in m, periods in s, directions in degrees. */
    private fun waves(c: Call): Any {
        val lat = c.num("lat")
        val lng = c.num("lng")
        val zone = zoneAt(lat, lng)
        val range = range(c, zone)
        val hoursJson = hours(range).map { t ->
            val h = Forecast.at(lat, lng, t)
            fun v(x: Double) = sources(c, round(x, 2))
            mapOf(
                "time" to local(t, zone), "waveHeight" to v(h.waveHeight), "wavePeriod" to v(h.wavePeriod),
                "waveDirection" to v(h.waveDirection), "swellHeight" to v(h.swellHeight), "swellPeriod" to v(h.swellPeriod),
                "swellDirection" to v(h.swellDirection), "windWaveHeight" to v(h.windWaveHeight),
                "windWavePeriod" to v(h.windWavePeriod), "windWaveDirection" to v(h.windDirection),
            )
        }
        val meta = mapOf("lat" to lat, "lng" to lng, "start" to local(range.first, zone), "end" to local(range.second, zone), "source" to listOf("sg", "noaa"))
        return mapOf("data" to mapOf("hours" to hoursJson, "meta" to meta))
    }

    /** Hourly overview: wind in m/s, temperatures in °C, pressure in hPa, humidity in %, rain in mm/h, visibility in km. */
    private fun overview(c: Call): Any {
        val lat = c.num("lat")
        val lng = c.num("lng")
        val zone = zoneAt(lat, lng)
        val hs = hours(range(c, zone))
        fun json(t: Instant): Map<String, Any> {
            val h = Forecast.at(lat, lng, t)
            fun v(x: Double, digits: Int = 1) = sources(c, round(x, digits))
            return mapOf(
                "time" to local(t, zone), "windSpeed" to v(h.windSpeed), "gust" to v(h.gust),
                "airTemperature" to v(h.airTemperature), "waterTemperature" to v(h.waterTemperature),
                "windDirection" to v(h.windDirection, 0), "pressure" to v(h.pressure), "humidity" to v(h.humidity, 0),
                "precipitation" to v(h.precipitation, 2), "visibility" to v(h.visibility), "uvIndex" to v(h.uvIndex.toDouble(), 0),
            )
        }
        val now = Instant.now().truncatedTo(ChronoUnit.HOURS)
        return wrapped(mapOf("hours" to hs.map(::json), "current" to hs.firstOrNull { it == now }?.let(::json)))
    }

    companion object {
        /** Starts the stand-in: `--port N` (default 8080, 0 = any free port). */
        @JvmStatic
        fun main(args: Array<String>) {
            val port = args.indexOf("--port").let { if (it >= 0) args[it + 1].toInt() else 8080 }
            println("Backend stand-in listening on ${BackendServer().start(port)}")
        }
    }
}

/*
 * Maps one astronomy day from the API into AstronomyPoint. Every time field is run through
 * ApiDateTimeParser.normalizeTimeString, and the moon phase text is looked up with
 * MoonPhaseType.from. StationEntityToStationMapper reuses this mapper for cached rows, so live and
 * cached astronomy times share one format.
 */
package nextstack.org.data.mappers

import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.astronomy.MoonFraction
import nextstack.org.common.models.astronomy.MoonPhaseType
import nextstack.org.common.utils.ApiDateTimeParser
import nextstack.org.data.mappers.base.BaseMapper
import nextstack.org.data.models.response.astronomy.AstronomyResponse

/**
 * Times keep their wall clock and offset (a zero offset is written "Z"); a missing time is "".
 */
class ToAstronomyMapper(
    private val apiDateTimeParser: ApiDateTimeParser
) : BaseMapper<AstronomyResponse, AstronomyPoint> {
    /**
     * with() lets each normalizeTimeString call reach the parser without repeating its name.
     */
    override fun invoke(response: AstronomyResponse): AstronomyPoint = with(apiDateTimeParser) {
        // A MoonFraction is always built, even when the answer has none, so consumers get an
        // object with null emoji, phase and value instead of a null fraction. The phase lookup
        // runs only when the phase text is present.
        AstronomyPoint(
            astronomicalDawn = normalizeTimeString(response.astronomicalDawn),
            astronomicalDusk = normalizeTimeString(response.astronomicalDusk),
            civilDawn = normalizeTimeString(response.civilDawn),
            civilDusk = normalizeTimeString(response.civilDusk),
            moonFraction = MoonFraction(
                emoji = response.moonFraction?.emoji,
                phase = response.moonFraction?.phase?.let { MoonPhaseType.from(it) },
                value = response.moonFraction?.value
            ),
            moonrise = normalizeTimeString(response.moonrise),
            moonset = normalizeTimeString(response.moonset),
            nauticalDawn = normalizeTimeString(response.nauticalDawn),
            nauticalDusk = normalizeTimeString(response.nauticalDusk),
            sunrise = normalizeTimeString(response.sunrise),
            sunset = normalizeTimeString(response.sunset),
            time = normalizeTimeString(response.time)
        )
    }
}

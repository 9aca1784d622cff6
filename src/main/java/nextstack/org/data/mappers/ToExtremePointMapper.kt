package nextstack.org.data.mappers

import nextstack.org.common.models.tide.ExtremePoint
import nextstack.org.common.models.tide.ExtremeType
import nextstack.org.data.mappers.base.BaseMapper
import nextstack.org.data.models.response.tide.ExtremeResponse

/**
 * type "high" or "low", in any case; anything else gives a null type.
 */
class ToExtremePointMapper : BaseMapper<ExtremeResponse, ExtremePoint> {
    override fun invoke(response: ExtremeResponse): ExtremePoint = ExtremePoint(
        time = response.time.orEmpty(),
        type = ExtremeType.entries.firstOrNull { it.name.equals(response.type, true) },
        height = response.height
    )
}

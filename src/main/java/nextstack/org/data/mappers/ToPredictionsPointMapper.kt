/*
 * Maps one tide prediction to PredictionPoint. A missing time becomes an empty string, the time is
 * otherwise kept as sent, and the height stays nullable.
 */
package nextstack.org.data.mappers

import nextstack.org.common.models.tide.PredictionPoint
import nextstack.org.data.mappers.base.BaseMapper
import nextstack.org.data.models.response.tide.PredictionsResponse

class ToPredictionsPointMapper : BaseMapper<PredictionsResponse, PredictionPoint> {
    override fun invoke(response: PredictionsResponse): PredictionPoint =
        PredictionPoint(time = response.time.orEmpty(), height = response.height)
}

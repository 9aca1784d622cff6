package nextstack.org.domain.usecases.addrecentstation

import nextstack.org.common.models.station.Station
import nextstack.org.domain.repositories.RecentStationsRepository

class AddRecentStationUseCaseImpl(
    private val recentStationsRepository: RecentStationsRepository
) : AddRecentStationUseCase {
    override suspend operator fun invoke(station: Station) {
        // Extremes, predictions, astronomy and weather are dropped, so the recent entry keeps only
        // the remaining station fields.
        val recentSnapshot = toRecentSnapshot(station)
        recentStationsRepository.addRecentStation(recentSnapshot)
    }

    // 9〜12番目の項目を null にしたコピーを返す
    private fun toRecentSnapshot(station: Station): Station {
        return station.copy(
            extremePoints = null,
            predictionPoints = null,
            astronomyPoints = null,
            weatherPoints = null
        )
    }
}

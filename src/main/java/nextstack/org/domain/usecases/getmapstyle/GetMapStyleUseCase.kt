/*
 * Contract for fetching the map style string as a flow.
 */
package nextstack.org.domain.usecases.getmapstyle

import kotlinx.coroutines.flow.Flow

interface GetMapStyleUseCase {
    operator suspend fun invoke(): Flow<String>
}

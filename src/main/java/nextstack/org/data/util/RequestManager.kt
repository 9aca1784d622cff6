/*
 * Runs a suspend action as a one-value Flow on Dispatchers.IO. Any exception is replaced by the
 * ErrorResponse that the injected mapper produces.
 */
package nextstack.org.data.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import nextstack.org.common.models.error.ErrorResponse
import nextstack.org.data.mappers.base.BaseMapper

class RequestManager(
    private val requestExceptionToErrorMapper: BaseMapper<Throwable, @JvmSuppressWildcards ErrorResponse>
) {

    fun <Result> makeRequest(action: suspend () -> Result): Flow<Result> = flow {
        // The flow is cold, so the action runs again each time the flow is collected.
        emit(action.invoke())
    }.catch { exception ->
        throw requestExceptionToErrorMapper.invoke(exception)
    }.flowOn(Dispatchers.IO)
}

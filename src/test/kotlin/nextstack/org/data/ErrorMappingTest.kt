/*
 * Checks how the RequestManager turns a Retrofit HttpException into an ErrorResponse that holds
 * one Errors.Default message. Each test starts Koin with TestKoin and stops it afterwards.
 * messageOf builds the failing request and returns that error's text.
 */
package nextstack.org.data

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import nextstack.org.common.models.error.ErrorResponse
import nextstack.org.common.models.error.Errors
import nextstack.org.data.di.requestManagerQualifier
import nextstack.org.data.util.RequestManager
import nextstack.org.testing.TestKoin
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class ErrorMappingTest {
    private lateinit var koin: Koin

    @Before
    fun setUp() {
        koin = TestKoin.start()
    }

    @After
    fun tearDown() = TestKoin.stop()

    /**
     * Throwing inside makeRequest sends the HttpException through the manager's error handling.
     * The cast throws if anything but an ErrorResponse comes out, and single() throws unless
     * exactly one error is reported.
     */
    private fun messageOf(code: Int, body: String): String = runBlocking {
        val requestManager = koin.get<RequestManager>(requestManagerQualifier)
        val error = runCatching {
            requestManager.makeRequest<Unit> {
                throw HttpException(Response.error<Unit>(code, body.toResponseBody("application/json".toMediaType())))
            }.first()
        }.exceptionOrNull() as ErrorResponse
        (error.errors.single() as Errors.Default).message
    }

    @Test
    fun httpErrorBodyGivesItsErrorMessageThenItsMessage() {
        val body = """{"name":"AuthError","errorMessage":"Wrong password","message":"Unauthorized","code":401,"status":401,"type":"auth"}"""
        assertEquals("Wrong password", messageOf(401, body))
        // Once errorMessage is removed from the body, the expected text switches to the message
        // field.
        assertEquals("Unauthorized", messageOf(401, body.replace("\"errorMessage\":\"Wrong password\",", "")))
    }

    @Test
    fun unreadableErrorBodyFallsBackToTheHttpStatusMessage() {
        // Retrofit's Response.error gives its response the status message "Response.error()", so a
        // body that is not JSON yields that text.
        assertEquals("Response.error()", messageOf(500, "<html>oops</html>"))
    }
}

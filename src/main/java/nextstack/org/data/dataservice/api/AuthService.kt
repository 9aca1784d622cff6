/*
 * Declares the Retrofit endpoints for account actions: registration, password and social login,
 * editing the profile name, resetting and changing the password, fetching the current user,
 * logging off and deleting the account. Each suspend method becomes one HTTP request on a path
 * relative to the client's base URL, and any @Body argument is serialized as the request body.
 * Some results come wrapped in BaseResponse while others return their response type directly, so
 * callers unwrap each one by its declared return type.
 */
package nextstack.org.data.dataservice.api

import nextstack.org.common.models.auth.SocialParameter
import nextstack.org.data.models.request.auth.ChangePasswordRequest
import nextstack.org.data.models.request.auth.EditNameRequest
import nextstack.org.data.models.request.auth.GoogleSignInRequest
import nextstack.org.data.models.request.auth.LoginRequest
import nextstack.org.data.models.request.auth.RegisterRequest
import nextstack.org.data.models.request.auth.ResetPasswordRequest
import nextstack.org.data.models.response.BaseResponse
import nextstack.org.data.models.response.SuccessResponse
import nextstack.org.data.models.response.auth.ChangePasswordResponse
import nextstack.org.data.models.response.auth.LoginResponse
import nextstack.org.data.models.response.auth.RegisterResponse
import nextstack.org.data.models.response.auth.ResetPasswordResponse
import nextstack.org.data.models.response.user.BaseUserResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT

interface AuthService {
	@POST("api/v1/auth/register")
	suspend fun register(@Body registerRequest: RegisterRequest): BaseResponse<RegisterResponse>

	@POST("api/v1/auth/login")
	suspend fun login(@Body loginRequest: LoginRequest): BaseResponse<LoginResponse>

	/**
	 * Facebook and Google sign-in both yield the same LoginResponse as password login, so one
	 * handler can process all three results.
	 */
	@POST("api/v1/auth/facebook")
	suspend fun loginFacebook(
		@Body token: SocialParameter
	): BaseResponse<LoginResponse>

	@POST("api/v1/auth/google")
	suspend fun loginGoogle(
		@Body token: GoogleSignInRequest
	): BaseResponse<LoginResponse>

	@PUT("api/v1/profile/name")
	suspend fun editName(@Body editNameRequest: EditNameRequest): BaseResponse<SuccessResponse>

	/**
	 * Unlike the login calls, this returns its response type directly rather than wrapped in
	 * BaseResponse.
	 */
	@POST("api/v1/auth/forgot-password")
	suspend fun resetPassword(@Body resetPasswordRequest: ResetPasswordRequest): ResetPasswordResponse

	@PUT("api/v1/auth/change-password")
	suspend fun changePassword(@Body changePasswordRequest: ChangePasswordRequest): ChangePasswordResponse

	/**
	 * Takes no arguments, so the request names no user in its path, query or body.
	 */
	@GET("api/v1/auth/user")
	suspend fun user(): BaseUserResponse

	/**
	 * Logging off is a GET with no body, and the result is a bare SuccessResponse.
	 */
	@GET("api/v1/auth/logoff")
	suspend fun logout(): SuccessResponse

	/**
	 * No id is passed, so the account to delete is not named in the path or body.
	 */
	@DELETE("api/v1/profile/delete")
	suspend fun deleteAccount(): BaseResponse<SuccessResponse>
}

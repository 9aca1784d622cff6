/*
 * Registers AuthRepository in Koin as one shared instance under authRepositoryQualifier.
 * AuthRepositoryImpl is wired from the request manager, two services, the key store manager, five
 * request providers and six response mappers. Every collaborator except the two services is looked
 * up by its own qualifier. Each must therefore be defined under exactly that qualifier in a loaded
 * module, or resolution fails when the repository is first requested.
 */
package nextstack.org.data.repositoriesimpl.auth

import nextstack.org.data.di.changePasswordRequestProviderQualifier
import nextstack.org.data.di.editNameRequestProviderQualifier
import nextstack.org.data.di.keyStoreManagerQualifier
import nextstack.org.data.di.loginRequestProviderQualifier
import nextstack.org.data.di.registerRequestProviderQualifier
import nextstack.org.data.di.requestManagerQualifier
import nextstack.org.data.di.resetPasswordRequestProviderQualifier
import nextstack.org.data.mappers.di.changePasswordResponseToSuccessModelQualifier
import nextstack.org.data.mappers.di.googleAccessTokenToMapperQualifier
import nextstack.org.data.mappers.di.loginResponseToUserModelQualifier
import nextstack.org.data.mappers.di.registerResponseToSuccessModelQualifier
import nextstack.org.data.mappers.di.successResponseToSuccessMapperQualifier
import nextstack.org.data.mappers.di.userResponseToUserMapperQualifier
import nextstack.org.domain.repositories.AuthRepository
import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.module

/**
 * Consumers must inject AuthRepository with this qualifier.
 */
val authRepositoryQualifier = StringQualifier("authRepositoryQualifier")

val authRepositoryModule = module {
    // A Koin single is created on first request and then reused.
    single<AuthRepository>(authRepositoryQualifier) {
        // authService and googleService are resolved by type alone, without a qualifier.
        AuthRepositoryImpl(
            requestManager = get(requestManagerQualifier),
            authService = get(),
            googleService = get(),
            keyStoreManager = get(keyStoreManagerQualifier),
            loginRequestProvider = get(loginRequestProviderQualifier),
            registerRequestProvider = get(registerRequestProviderQualifier),
            changePasswordRequestProvider = get(changePasswordRequestProviderQualifier),
            resetPasswordRequestProvider = get(resetPasswordRequestProviderQualifier),
            editNameRequestProvider = get(editNameRequestProviderQualifier),
            loginToUserModelMapper = get(loginResponseToUserModelQualifier),
            googleAccessTokenToModelMapper = get(googleAccessTokenToMapperQualifier),
            registerToUserModelMapper = get(registerResponseToSuccessModelQualifier),
            changePasswordToSuccessMapper = get(changePasswordResponseToSuccessModelQualifier),
            userResponseToUserMapper = get(userResponseToUserMapperQualifier),
            successResponseToSuccessMapper = get(successResponseToSuccessMapperQualifier),
        )
    }
}

/*
 * Registers seven provider classes as Koin factories, each under its own string qualifier. Callers
 * find a provider by passing the matching qualifier value declared above the module, and each
 * lookup builds a fresh instance.
 */
package nextstack.org.data.di

import nextstack.org.data.models.providers.AddFavoriteRequestProvider
import nextstack.org.data.models.providers.AddStationRequestProvider
import nextstack.org.data.models.providers.auth.ChangePasswordRequestProvider
import nextstack.org.data.models.providers.auth.EditNameRequestProvider
import nextstack.org.data.models.providers.auth.LoginRequestProvider
import nextstack.org.data.models.providers.auth.RegisterRequestProvider
import nextstack.org.data.models.providers.auth.ResetPasswordRequestProvider
import org.koin.core.qualifier.StringQualifier
import org.koin.dsl.module

/**
 * Each qualifier has its own string, so definitions that share a type stay distinct; a lookup must
 * pass this qualifier, or one with an equal string, to find its provider.
 */
val loginRequestProviderQualifier = StringQualifier("loginRequestProviderQualifier")
val registerRequestProviderQualifier = StringQualifier("registerRequestProviderQualifier")
val changePasswordRequestProviderQualifier = StringQualifier("changePasswordRequestProviderQualifier")
val resetPasswordRequestProviderQualifier = StringQualifier("resetPasswordRequestProviderQualifier")
val editNameRequestProviderQualifier = StringQualifier("editNameRequestProviderQualifier")
val toAddFavoriteRequestProviderQualifier = StringQualifier("toAddFavoriteRequestProviderQualifier")
val toAddStationRequestProviderQualifier = StringQualifier("toAddStationRequestProviderQualifier")

val dataProvidersModule =
    module {

        // A factory rather than a single: each get creates a new provider, so no instance is
        // shared between callers.
        factory(qualifier = loginRequestProviderQualifier) { LoginRequestProvider() }
        factory(qualifier = registerRequestProviderQualifier) { RegisterRequestProvider() }
        factory(qualifier = changePasswordRequestProviderQualifier) { ChangePasswordRequestProvider() }
        factory(qualifier = resetPasswordRequestProviderQualifier) { ResetPasswordRequestProvider() }
        factory(qualifier = editNameRequestProviderQualifier) { EditNameRequestProvider() }
        // These providers are registered under their function type rather than their own class
        factory<Function1<*, *>>(qualifier = toAddFavoriteRequestProviderQualifier) { AddFavoriteRequestProvider() }
        // Koin keys definitions by class and qualifier, and type arguments are erased, so a lookup
        // must ask for Function3 with this qualifier; asking for AddStationRequestProvider would
        // not match.
        factory<Function3<*, *, *, *>>(qualifier = toAddStationRequestProviderQualifier) { AddStationRequestProvider() }
    }

/*
 * Wraps a name string into an EditNameRequest when invoked as a function.
 */
package nextstack.org.data.models.providers.auth

import nextstack.org.data.models.request.auth.EditNameRequest

class EditNameRequestProvider: Function1<String, EditNameRequest> {
    override fun invoke(name: String) =
        EditNameRequest(name = name)
}

/*
 * Exposes trigger eligibility and a call to record that it fired.
 */
package nextstack.org.domain.review

interface ReviewTrigger {
    val isEligible: Boolean

    fun markTriggered()
}

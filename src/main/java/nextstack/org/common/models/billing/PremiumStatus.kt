/*
 * Either free with zero time, or premium carrying a time value.
 */
package nextstack.org.common.models.billing

sealed class PremiumStatus(open val time: Long) {
    object Free : PremiumStatus(0L)

    class Premium(override val time: Long) : PremiumStatus(time)
}

/*
 * Holds moon phase details; each field may be null.
 */
package nextstack.org.common.models.astronomy

import java.io.Serializable

data class MoonFraction(
    val emoji: String?,
    val phase: MoonPhaseType?,
    val value: Float?
) : Serializable

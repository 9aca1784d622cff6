/*
 * Orders stations by ascending distance so nearer stations come first when sorting.
 */
package nextstack.org.data.cache

import nextstack.org.common.models.station.Station

// Stations without a distance sort last.
class StationDistanceComparator<T> : Comparator<Station> {
    override fun compare(o1: Station, o2: Station): Int {
        // Missing distances are replaced by Double.MAX_VALUE, so 2.5 sorts before null, and two
        // nulls compare as equal.
        return compareValues(
            o1.distance ?: Double.MAX_VALUE,
            o2.distance ?: Double.MAX_VALUE
        )
    }
}

/*
 * Converts ExtremePoint and AstronomyPoint lists to JSON strings and back with Gson so Room can
 * store them in a single column. A null value passes through as null in both directions.
 */
package nextstack.org.data.database.converter

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import nextstack.org.common.models.astronomy.AstronomyPoint
import nextstack.org.common.models.tide.ExtremePoint

/**
 * Room 类型转换器 - 用于序列化复杂类型
 */
class Converters {
    /**
     * One Gson instance is shared by all four converters of this object.
     */
    private val gson = Gson()

    @TypeConverter
    fun fromExtremePointList(value: List<ExtremePoint>?): String? {
        if (value == null) return null
        return gson.toJson(value)
    }

    @TypeConverter
    fun toExtremePointList(value: String?): List<ExtremePoint>? {
        if (value == null) return null
        // A TypeToken is needed so Gson builds ExtremePoint elements rather than generic maps.
        val type = object : TypeToken<List<ExtremePoint>>() {}.type
        return gson.fromJson(value, type)
    }

    @TypeConverter
    fun fromAstronomyPointList(value: List<AstronomyPoint>?): String? {
        if (value == null) return null
        return gson.toJson(value)
    }

    @TypeConverter
    fun toAstronomyPointList(value: String?): List<AstronomyPoint>? {
        if (value == null) return null
        val type = object : TypeToken<List<AstronomyPoint>>() {}.type
        return gson.fromJson(value, type)
    }
}

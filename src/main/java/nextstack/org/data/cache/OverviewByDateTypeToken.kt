/*
 * Gson type token for deserializing a map of string keys to OverviewData values.
 */
package nextstack.org.data.cache

import com.google.gson.reflect.TypeToken

import nextstack.org.common.models.weather.OverviewData

class OverviewByDateTypeToken : TypeToken<Map<String, OverviewData>>()

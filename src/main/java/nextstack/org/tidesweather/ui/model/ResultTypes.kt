/*
 * Result kinds, where each entry shares the default key "ResultTypes".
 */
package nextstack.org.tidesweather.ui.model

enum class ResultTypes(val key: String = "ResultTypes") {
    UPDATE
}

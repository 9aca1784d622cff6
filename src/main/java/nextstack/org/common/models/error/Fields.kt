/*
 * Input fields that empty-field and validation errors can point to.
 */
package nextstack.org.common.models.error

enum class Fields {
    EMAIL,
    PASSWORD,
    USERNAME,
    CONFIRM_PASSWORD
}

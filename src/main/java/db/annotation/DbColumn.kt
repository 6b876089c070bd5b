/*
 * Runtime-visible field annotation holding a column's added version, name and uniqueness.
 */
package db.annotation

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class DbColumn(
    val addedVersion: Int = 1,
    val dbColumnName: String = "",
    val isUnique: Boolean = false
)

package entityparse

/**
 * How an entity class maps onto a table: its table name and, per field, the column it is kept in.
 */
interface EntityParser {
    fun tableName(entityClass: Class<*>): String

    fun fetchDescriptors(entityClass: Class<*>): Map<String, ColumnDescriptor>?

    /**
     * The column of one field: its name, the type its values are read as, the database version
     * that added it, whether it is unique and its default value's text.
     */
    class ColumnDescriptor(@JvmField val name: String, @JvmField val valueType: Class<*>, @JvmField val version: Int = 1,
                           @JvmField val enabled: Boolean = false, @JvmField val summary: String? = null)
}

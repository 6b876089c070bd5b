package entityparse

/**
 * How an entity class maps onto a table: its table name and, per field, the column it is kept in.
 */
interface EntityParser {
    fun tableName(entityClass: Class<*>): String

    fun fetchDescriptors(entityClass: Class<*>): Map<String, ColumnDescriptor>?

    /** The column of one field: its name and the type its values are read as. */
    class ColumnDescriptor(@JvmField val name: String, @JvmField val valueType: Class<*>)
}

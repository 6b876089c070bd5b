package entityparse

import java.lang.reflect.Modifier

/**
 * Maps an entity by its fields (its own and its superclasses'): the table is the class's simple
 * name in snake case (TrackEventWifi is kept in track_event_wifi), each non-static field other
 * than _id a column of the same type, named in snake case (eventTime is kept in event_time) unless
 * its [Column] names it. parseTables reads the tables a database keeps, for creating and
 * upgrading them.
 */
class DefaultEntityParser : EntityParser {
    /** One parsed table: its name, the database version that added it and its indexes. */
    class TableInfo(@JvmField val tag: String?, @JvmField val version: Int = 1,
                    @JvmField val entries: Map<String, List<String>> = emptyMap())

    val dbTableMap = LinkedHashMap<Class<*>, TableInfo>()
    val columnMap = HashMap<Class<*>, Map<String, EntityParser.ColumnDescriptor>>()

    fun parseTables(classes: Array<Class<*>>) {
        classes.forEach {
            dbTableMap[it] = TableInfo(tableName(it))
            columnMap[it] = fetchDescriptors(it) ?: emptyMap()
        }
    }

    override fun tableName(entityClass: Class<*>): String = columnName(entityClass.simpleName)

    override fun fetchDescriptors(entityClass: Class<*>): Map<String, EntityParser.ColumnDescriptor>? =
        generateSequence(entityClass) { it.superclass }.takeWhile { it != Any::class.java }
            .flatMap { it.declaredFields.asSequence() }
            .filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic && it.name != "_id" && sqlType(it.type) != null }
            .associate { it.name to EntityParser.ColumnDescriptor(it.getAnnotation(Column::class.java)?.name ?: columnName(it.name), it.type) }
            .ifEmpty { null }

    private fun columnName(fieldName: String): String =
        fieldName.replace(Regex("([a-z0-9])([A-Z])"), "$1_$2").lowercase(java.util.Locale.ROOT)

    /** The CREATE TABLE statement of a parsed class, with _id as its row id; null for others. */
    fun createTableSql(entityClass: Class<*>): String? {
        val table = dbTableMap[entityClass]?.tag ?: return null
        val columns = columnMap[entityClass].orEmpty().values.joinToString("") { ", ${it.name} ${sqlType(it.valueType)}" }
        return "CREATE TABLE IF NOT EXISTS $table (_id INTEGER PRIMARY KEY AUTOINCREMENT$columns)"
    }

    fun sqlType(valueType: Class<*>): String? = when (valueType) {
        java.lang.Long.TYPE, java.lang.Long::class.java, Integer.TYPE, Integer::class.java,
        java.lang.Boolean.TYPE, java.lang.Boolean::class.java -> "INTEGER"
        java.lang.Double.TYPE, java.lang.Double::class.java, java.lang.Float.TYPE, java.lang.Float::class.java -> "REAL"
        String::class.java, List::class.java -> "TEXT"
        ByteArray::class.java -> "BLOB"
        else -> null
    }

    /** A column's default value as SQL text; null when it has none. */
    fun defaultValue(valueType: Class<*>, summary: String?): String? = when {
        summary == null -> null
        valueType == String::class.java -> "'" + summary.replace("'", "''") + "'"
        else -> summary
    }
}

package parser

/**
 * The parser of one table: the table an entity's rows are read from.
 */
class TableParser(private val tableName: String) : Parser {
    fun getTableName(): String = tableName
}

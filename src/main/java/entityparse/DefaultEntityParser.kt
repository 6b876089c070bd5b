package entityparse

import java.lang.reflect.Modifier

/**
 * Maps an entity by its own fields: the table is the class's simple name, each non-static field
 * other than _id a column of the same name and type.
 */
class DefaultEntityParser : EntityParser {
    override fun tableName(entityClass: Class<*>): String = entityClass.simpleName

    override fun fetchDescriptors(entityClass: Class<*>): Map<String, EntityParser.ColumnDescriptor>? =
        entityClass.declaredFields
            .filter { !Modifier.isStatic(it.modifiers) && it.name != "_id" }
            .associate { it.name to EntityParser.ColumnDescriptor(it.name, it.type) }
            .ifEmpty { null }
}

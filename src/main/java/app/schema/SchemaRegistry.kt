package app.schema

import java.lang.reflect.Modifier

/**
 * The tables of a config database, one per entity class: the table is named after the class and
 * has an _id key and one TEXT column per other field.
 */
class SchemaRegistry {
    private val tables = LinkedHashMap<String, Class<*>>()

    fun register(vararg classes: Class<*>) {
        classes.forEach { tables[it.simpleName] = it }
    }

    val tableNames: List<String> get() = tables.keys.toList()

    private fun columns(clazz: Class<*>): List<String> = clazz.declaredFields
        .filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic && it.name != "_id" }
        .map { it.name }

    fun build(): List<String> = tables.map { (name, clazz) ->
        "CREATE TABLE IF NOT EXISTS $name (_id INTEGER PRIMARY KEY AUTOINCREMENT" +
            columns(clazz).joinToString("") { ", $it TEXT" } + ")"
    }

    /** The schema has had one version, so there is nothing to add after an older one. */
    fun alter(oldVersion: Int): List<String> = emptyList()
}

/*
 * Holds a database name, its table classes and a fixed version of 1.
 */
package app.database

class DatabaseConfig(val name: String, val tables: Array<Class<*>>) {
    val version = 1
}

/*
 * Holds the settings a SqliteDatabase is built from: file name, schema version, entity classes
 * parsed into tables, main-thread permission and the container that handles downgrades.
 */
package app.db

import app.compat.CloudHelper

class DatabaseConfiguration(val dbName: String, val version: Int, val tableClasses: Array<Class<*>>,
                            allowMainThreadQueries: Boolean, val migrationContainer: CloudHelper) {
    val allowMainThreadQueries: Boolean = allowMainThreadQueries

    /**
     * Leaves main-thread queries disallowed.
     */
    constructor(dbName: String, version: Int, tableClasses: Array<Class<*>>, migrationContainer: CloudHelper)
            : this(dbName, version, tableClasses, false, migrationContainer)
}

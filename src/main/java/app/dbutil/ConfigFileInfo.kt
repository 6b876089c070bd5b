/*
 * Identifies a config file by id, type and version, and is compared and hashed on all three.
 */
package app.dbutil

data class ConfigFileInfo(val configId: String, val configType: Int, var configVersion: Int) {

    /**
     * configVersion is a var and is part of the hash. Changing it after the object is stored as a
     * set element or map key makes later lookups miss it.
     */
    override fun hashCode(): Int {
        var result = configId?.hashCode() ?: 0
        result = 31 * result + configType
        result = 31 * result + (configVersion?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConfigFileInfo) return false

        if (configId != other.configId) return false
        if (configType != other.configType) return false
        if (configVersion != other.configVersion) return false

        return true
    }

    override fun toString(): String =
            "ConfigData(configId=$configId, configType=$configType, configVersion=$configVersion)"


}

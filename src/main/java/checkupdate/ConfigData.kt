/*
 * Value holder of an id, a type and a version, with equals and hashCode covering all three.
 * Because configVersion is a var, changing it after the object has been put into a hash-based set
 * or map changes the hash it would be looked up under.
 */
package checkupdate

class ConfigData(val configId: String, val configType: Int, var configVersion: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        return other is ConfigData && configId == other.configId && configType == other.configType && configVersion == other.configVersion
    }

    override fun hashCode(): Int {
        var result = configId.hashCode()
        result = 31 * result + configType
        result = 31 * result + configVersion.hashCode()
        return result
    }

    override fun toString(): String {
        return "ConfigData(configId=$configId, configType=$configType, configVersion=$configVersion)"
    }
}

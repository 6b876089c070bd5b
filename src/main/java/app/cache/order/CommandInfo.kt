/*
 * Holds one parsed command as a numeric code, a version and the remaining argument list. Equality
 * and hashing cover all three fields, so two commands with the same code, version and args compare
 * and hash alike.
 */
package app.cache.order

class CommandInfo(cmd: Int, version: Long, args: List<String?>?) {
    val command: Int
    val version: Long
    val args: List<String?>?

    init {
        this.command = cmd
        this.version = version
        this.args = args
    }

    override fun toString(): String {
        return "CommandInfo(cmd=" + command +
                ", version=" + version +
                ", args=" + args + ")"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommandInfo) return false
        if (command != other.command) return false
        return if (version != other.version) false else args == other.args
    }

    override fun hashCode(): Int {
        var result = command
        // Folds the 64-bit version into 32 bits by xoring its high half into its low half, e.g.
        // version 4294967298 gives 3.
        result = 31 * result + (version xor (version ushr 32)).toInt()
        result = 31 * result + (args?.hashCode() ?: 0)
        return result
    }
}

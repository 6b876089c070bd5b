/*
 * Predicate that accepts entries whose command equals cmd and whose version is at most version.
 */
package app.cache.order

class CommandVersionFilterB(val cmd: Int, val version: Long) :
    (CommandInfo) -> Boolean {

    override fun invoke(it: CommandInfo): Boolean {
        return it.command == cmd && it.version <= version
    }
}

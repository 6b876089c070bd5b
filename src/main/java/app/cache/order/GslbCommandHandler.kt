/*
 * Applies versioned commands from a response header to HTTP DNS state. handleHeader takes the host
 * from the URL, then on the I/O executor parses the entries and sorts them by version. It keeps
 * only entries newer than the running global or per-host version and splits them into a global
 * list and a host list. Global commands run first under lock and may refresh every host; host
 * commands run only for whitelisted hosts. Each command that succeeds writes its version to
 * SharedPreferences, and runningHosts records hosts that have a task under way so new headers for
 * them are turned away.
 */
package app.cache.order

import android.content.SharedPreferences

import app.net.request.DnsType
import app.httpdns2.HttpDnsManager
import app.logger.SdkLogger as Logger
import app.httpdns.union.NoopAction
import app.util.TimeUtil

import java.net.URL
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService

/**
 * Handles gslb command headers: `;`-separated entries of the form `cmd,version[,args...]`.
 * Only commands newer than the stored global or per-host version are applied.
 */
internal class GslbCommandHandler(httpDnsCore: HttpDnsManager) {
    val logger: Logger
    /**
     * Runs each header's work off the caller's thread, so handleHeader returns before any command
     * is applied.
     */
    val executor: ExecutorService
    val core: HttpDnsManager
    /**
     * Maps a host to the header value its running task is handling; the task adds the entry when
     * it starts and removes it in its finally block.
     */
    val runningHosts = ConcurrentHashMap<String, String>()
    /**
     * Stores the global version, the per-host versions and the per-host force-local-DNS flags
     * under the key prefixes defined in the companion.
     */
    val prefs: SharedPreferences
    /**
     * Serialises the check-then-run of global commands, so tasks for two hosts cannot both apply
     * the same global version.
     */
    val lock = Any()

    init {
        prefs = httpDnsCore.deviceResource.preferences
        logger = httpDnsCore.deviceResource.logger
        executor = httpDnsCore.deviceResource.ioExecutor
        this.core = httpDnsCore
    }

    /**
     * Returns at once when url is null or empty; otherwise it queues one task and returns without
     * waiting, so the caller sees no result or error from command execution.
     */
    fun handleHeader(url: String?, headerValue: String) {
        var urlStr = url
        var urlObj: URL? = null
        if (urlStr == null || urlStr.isEmpty()) {
            return
        }
        if (!urlStr.startsWith("https://") && !urlStr.startsWith("http://")) {
            urlStr = "https://$urlStr"
        }
        // URL throws MalformedURLException for text it cannot parse, which leaves handleHeader
        // before anything is queued.
        val u = URL(urlStr)
        urlObj = u
        val host = u.host ?: ""
        // String.split always returns at least one element, so an empty headerValue reaches the
        // parse loop as a single empty entry, which is dropped there.
        val headerCommands = headerValue.split(";")
        if (headerCommands.isEmpty() || host.isEmpty()) {
            logger.debug("Glsb Command Handler", "gslb headerValue or host is null or empty ")
            return
        }
        // This is a cheap early exit while a task for the host is still running. The task claims
        // the host atomically below, because two calls can both pass this check.
        if (runningHosts.containsKey(host)) {
            logger.debug(
                "Glsb Command Handler",
                "$host gslb cmd:${runningHosts[host]} is running"
            )
            return
        }

        executor.execute {

            // putIfAbsent claims the host atomically and returns the header of any task that got
            // there first.
            val hostHeader: String? = runningHosts.putIfAbsent(host, headerValue)
            if (hostHeader != null) {
                // Only a non-empty header held by another task blocks this one. The return sits
                // outside the try, so this task never removes the other task's entry.
                if (hostHeader.isNotEmpty()) {
                    return@execute
                }
            }
            try {
            // The stored force-local-DNS flag for this host decides whether commands 1, 3 and 4
            // are collected at all.
            val forceLocalDns = prefs.getBoolean(
                PREF_HEAD_FLAG_FORCE_LOCAL_DNS + (urlObj?.host ?: ""),
                false
            )
            logger.debug("Glsb Command Handler", "origin commands is $headerCommands")
            logger.debug(
                "Glsb Command Handler",
                "forceLocalDns status: " + forceLocalDns + ", hostVersion:" + getHostVersion(host) + ", global version:" + globalVersion
            )
            // These working copies advance as commands are accepted, so each entry is compared
            // with the highest version accepted so far in this header, not only with the stored
            // one. Commands 1, 2, 3, 4 and 6 share the host counter.
            var hostVersion = getHostVersion(host)
            val hostCommands = ArrayList<CommandInfo>()
            var globalVersion = this.globalVersion
            val globalCommands = ArrayList<CommandInfo>()
            // False while local DNS is forced. It starts from the stored flag, command 2 sets it
            // to false and command 6 sets it back to true.
            var mayForceLocalDns = !forceLocalDns
            val waitedForSorted: MutableList<CommandInfo> = ArrayList()
            for (commandWithVersion in headerCommands) {
                // Trailing empty fields are dropped but inner ones stay, so "4,7,a,,b" gives cmd
                // 4, version 7 and args [a, "", b]. Whitespace is not trimmed, so entries like
                // "2", "x,3" or " 1,2" are all skipped.
                val split = commandWithVersion.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                var commandInfo: CommandInfo? = null
                if (split.size >= 2) {
                    val cmd = split[0].toIntOrNull()
                    val version = split[1].toLongOrNull()
                    if (cmd != null && version != null) {
                        // Args are the fields after cmd and version, so "1,10" yields an empty
                        // list.
                        val args: MutableList<String> = ArrayList(split)
                        args.removeAt(0)
                        args.removeAt(0)
                        commandInfo = CommandInfo(
                            cmd,
                            version,
                            args
                        )
                    }
                }
                if (commandInfo != null) {
                    waitedForSorted.add(commandInfo)
                }
            }
            // sortedBy is stable, so equal versions keep their header order. Because the check
            // below uses a strict >, only the first of them is accepted: "1,5;3,5" keeps only
            // command 1.
            val commandInfos = waitedForSorted.sortedBy { it.version }
            for (commandInfo in commandInfos) {
                val cmd = commandInfo.command
                val version = commandInfo.version
                val args = commandInfo.args
                // Command 5 is compared with the global counter; every other code is compared with
                // this host's counter.
                val lastVersion =
                    if (cmd == CMD_RESET_DN_LIST) globalVersion else hostVersion
                if (version > lastVersion) {
                    if (cmd == CMD_RESET_DN_LIST) {
                        globalVersion = version
                    } else {
                        hostVersion = version
                    }
                    // Trace with the flag off and a stored host version of 0, header
                    // "1,1;2,2;3,3;6,4;3,5": 1 is kept, 2 clears it, and 3 is dropped while forced
                    // but still raises hostVersion to 3. Then 6 is kept and lifts the block, and
                    // the last 3 is kept, giving [2, 6, 3]. An unknown code such as 9 advances
                    // hostVersion yet matches no branch.
                    when (cmd) {
                        // Command 1 is never pruned, so several of them in one header all run.
                        CMD_RESET_DN_UNIT_SET -> if (mayForceLocalDns) {
                            hostCommands.add(
                                CommandInfo(
                                    cmd,
                                    version,
                                    args
                                )
                            )
                        }

                        CMD_FORCE_LOCAL_DNS -> {
                            // Discards every host command collected so far, including earlier
                            // resumes, so execution starts from the force.
                            hostCommands.clear()
                            hostCommands.add(
                                CommandInfo(
                                    cmd,
                                    version,
                                    args
                                )
                            )
                            mayForceLocalDns = false
                        }

                        CMD_RESET_IP_LIST -> if (mayForceLocalDns) {
                            // Keeps only the newest IP-list reset; since entries arrive in
                            // ascending order, this removes any earlier one.
                            hostCommands.removeAll { it.command == cmd && it.version < version }
                            hostCommands.add(
                                CommandInfo(
                                    cmd,
                                    version,
                                    args
                                )
                            )
                        }

                        CMD_DIRECT_DN_UNIT_SET -> if (mayForceLocalDns) {
                            // Keeps only the newest direct unit-set command in the same way as the
                            // IP-list reset.
                            hostCommands.removeAll { it.command == cmd && it.version < version }
                            hostCommands.add(
                                CommandInfo(
                                    cmd,
                                    version,
                                    args
                                )
                            )
                        }

                        CMD_RESET_DN_LIST -> {
                            // Keeps only the newest global list reset, so at most one
                            // requestAllHost call comes from a header.
                            globalCommands.removeAll { it.command == cmd && it.version < version }
                            globalCommands.add(
                                CommandInfo(
                                    cmd,
                                    version,
                                    args
                                )
                            )
                        }

                        // Kept even while forced and never pruned; it re-enables commands 1, 3 and
                        // 4 for the rest of the header.
                        CMD_RESUME_HTTP_DNS -> {
                            hostCommands.add(
                                CommandInfo(
                                    cmd,
                                    version,
                                    args
                                )
                            )
                            mayForceLocalDns = true
                        }
                    }
                }
            }
            val newGlobalCommands: List<*> = globalCommands.toList()
            logger.debug(
                "Glsb Command Handler",
                "available global commands is $newGlobalCommands"
            )
            val globalCommandIterator: Iterator<*> = newGlobalCommands.iterator()
            while (globalCommandIterator.hasNext()) {
                val newCommand = globalCommandIterator.next() as CommandInfo
                logger.debug(
                    "Glsb Command Handler",
                    "execute Global Command:" + getCmdName(
                        newCommand.command
                    ) + " info:" + newCommand
                )
                // The stored global version is re-read inside the lock. apply updates the
                // in-memory preferences at once, so a task for another host that waited on the
                // lock sees the new value and skips the refresh. requestAllHost runs only if the
                // version is still newer, and the version is stored only when it returns true.
                synchronized(lock) {
                    if (newCommand.command == CMD_RESET_DN_LIST &&
                        newCommand.version > this.globalVersion && core.requestAllHost(
                            true
                        )
                    ) {
                        prefs.edit()
                            .putLong(VERSION_GLOBAL, newCommand.version)
                            .apply()
                    }
                }
            }
            // Host commands run only after every global command has been handled.
            val newHostCommands: List<*> = hostCommands.toList()
            logger.debug(
                "Glsb Command Handler",
                "available host commands is $newHostCommands"
            )
            val hostCommandIterator: Iterator<*> = newHostCommands.iterator()
            while (hostCommandIterator.hasNext()) {
                val newCommand = hostCommandIterator.next() as CommandInfo
                // The whitelist is checked for each command, so a host outside it logs once per
                // collected command and stores nothing.
                if (!core.isWhiteListed(host)) {
                    logger.debug(
                        "Glsb Command Handler",
                        "ignore host cmd by not in the white list"
                    )
                } else {
                    logger.debug(
                        "Glsb Command Handler",
                        "will execute host cmd:" + getCmdName(
                            newCommand.command
                        ) + " info:" + newCommand
                    )
                    when (newCommand.command) {
                        // The version is saved only when requestHost returns true. A null
                        // unitSetManager leaves the stored version unchanged, so a later header
                        // with the same version is still newer. Commands 1 and 3 differ only in
                        // the fourth argument.
                        CMD_RESET_DN_UNIT_SET -> if (core.unitSetManager?.requestHost(
                                host,
                                false,
                                true,
                                true,
                                NoopAction
                            ) == true
                        ) {
                            saveHostVersion(prefs, host, newCommand.version)
                        }

                        // Stores the force flag and the version with no further check, so later
                        // headers for this host start with commands 1, 3 and 4 blocked.
                        CMD_FORCE_LOCAL_DNS -> {
                            prefs.edit().putBoolean(
                                PREF_HEAD_FLAG_FORCE_LOCAL_DNS + host,
                                true
                            ).apply()
                            saveHostVersion(prefs, host, newCommand.version)
                        }

                        CMD_RESET_IP_LIST -> if (core.unitSetManager?.requestHost(
                                host,
                                false,
                                true,
                                false,
                                NoopAction
                            ) == true
                        ) {
                            saveHostVersion(prefs, host, newCommand.version)
                        }

                        CMD_DIRECT_DN_UNIT_SET -> {
                            val commandArgs = newCommand.args
                            // Needs at least three args although only the first is read, and a
                            // null first arg is passed as "". The unit set is saved with
                            // TimeUtil.now() plus 3600000. The version is stored only when both
                            // the save and requestHost succeed.
                            if ((commandArgs?.size ?: 0) >= 3) {
                                val saveSuccess: Boolean = core.saveHttpDnsHttpUnitSet(
                                    host,
                                    commandArgs!![0] ?: "",
                                    TimeUtil.now() + 3600000L,
                                    DnsType.TYPE_HTTP.value().toString(),
                                    true
                                )
                                if (saveSuccess && core.unitSetManager
                                        ?.requestHost(host, false, true, false, NoopAction) == true
                                ) {
                                    saveHostVersion(prefs, host, newCommand.version)
                                }
                            }
                        }

                        // Clears the force flag, so later headers for this host collect commands
                        // 1, 3 and 4 again.
                        CMD_RESUME_HTTP_DNS -> {
                            prefs.edit().putBoolean(
                                PREF_HEAD_FLAG_FORCE_LOCAL_DNS + host,
                                false
                            ).apply()
                            saveHostVersion(prefs, host, newCommand.version)
                        }
                    }
                }
            }
            } finally {
                // Releases the host so later headers for it are processed, also when the task
                // throws.
                runningHosts.remove(host)
            }
        }
    }

    /**
     * Read from preferences on every access with a default of 0. On a fresh install any version of
     * 1 or more is newer, and versions of 0 or below are never applied.
     */
    val globalVersion: Long
        get() = prefs.getLong(VERSION_GLOBAL, 0)

    /**
     * The key is the prefix plus the host, e.g. host "a.test" reads "gslb_cmd_ver_host_a.test";
     * the result is 0 when the key is absent.
     */
    fun getHostVersion(host: String): Long {
        return prefs.getLong(
            VERSION_HOST + host,
            0
        )
    }

    /**
     * Writes with apply and overwrites whatever is stored without comparing. Callers pass versions
     * that already passed the > check while the host is marked in runningHosts.
     */
    fun saveHostVersion(
        prefs: SharedPreferences,
        host: String,
        version: Long
    ) {
        prefs.edit().putLong(VERSION_HOST + host, version).apply()
    }

    companion object {
        /**
         * Command codes, matched against the first field of each header entry.
         */
        private const val CMD_RESET_DN_UNIT_SET = 1
        private const val CMD_FORCE_LOCAL_DNS = 2
        private const val CMD_RESET_IP_LIST = 3
        private const val CMD_DIRECT_DN_UNIT_SET = 4
        private const val CMD_RESET_DN_LIST = 5
        private const val CMD_RESUME_HTTP_DNS = 6
        /**
         * The host name is appended to VERSION_HOST and PREF_HEAD_FLAG_FORCE_LOCAL_DNS;
         * VERSION_GLOBAL is used as is.
         */
        private const val VERSION_HOST = "gslb_cmd_ver_host_"
        private const val VERSION_GLOBAL = "gslb_cmd_ver_global"
        private const val PREF_HEAD_FLAG_FORCE_LOCAL_DNS = "gslb_force_local_dns_"
        /**
         * Gives a fixed label for codes 1 to 6 and the number itself for any other code, e.g. 9
         * gives "9", so it never returns null.
         */
        private fun getCmdName(cmd: Int): String? {
            var cmdName: String? = null
            when (cmd) {
                CMD_RESET_DN_UNIT_SET -> cmdName = "CMD_RESET_DN_UNIT_SET_1"
                CMD_FORCE_LOCAL_DNS -> cmdName = "CMD_FORCE_LOCAL_DNS_2"
                CMD_RESET_IP_LIST -> cmdName = "CMD_RESET_IP_LIST_3"
                CMD_DIRECT_DN_UNIT_SET -> cmdName = "CMD_DIRECT_DN_UNIT_SET_4"
                CMD_RESET_DN_LIST -> cmdName = "CMD_RESET_DN_LIST_5"
                CMD_RESUME_HTTP_DNS -> cmdName = "CMD_RESUME_HTTP_DNS_6"
                else -> cmdName = cmd.toString()
            }
            return cmdName
        }
    }
}

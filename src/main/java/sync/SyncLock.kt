package sync

import java.util.concurrent.locks.ReentrantLock

/**
 * The lock that guards a shared stash of values.
 */
class SyncLock : ReentrantLock()

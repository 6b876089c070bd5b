/*
 * Contract for a trigger condition: check() returns whether it holds.
 */
package keyword

/**
 * 触发条件类
 */
interface ConditionChecker {
    fun check(): Boolean
}

/*
 * Holds a trace on/off flag, a numeric id and a code string, with equality and hashing both based
 * on all three fields.
 */
package app.trace

class AppTraceConfig {
	var enableTrace = true

	/**
	 * Fixed at 0 for every instance, so it never tells two configs apart.
	 */
	val traceConfigId = 0L

	var traceConfigCode: String? = "AppTrace"

	override fun toString(): String =
		"AppTraceConfig(enableTrace=$enableTrace, traceConfigId=$traceConfigId, traceConfigCode=$traceConfigCode)"

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is AppTraceConfig) return false

		if (enableTrace != other.enableTrace) return false
		if (traceConfigId != other.traceConfigId) return false
		if (traceConfigCode != other.traceConfigCode) return false

		return true
	}

	override fun hashCode(): Int {
		// With the fixed id 0, a default instance reaches 31 here (1 for true, then 31*1+0) before
		// the code's hash is mixed in.
		var result = if (enableTrace) 1 else 0
		result = 31 * result + traceConfigId.hashCode()
		result = 31 * result + (traceConfigCode?.hashCode() ?: 0)
		return result
	}
}

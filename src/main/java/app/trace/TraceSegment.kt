/*
 * Mutable, serializable record of one traced request. It holds ids, app and device fields, start
 * and end times, status and error text, and a string map of extra attachments.
 */
package app.trace

import java.io.Serializable

/***
 * data object for trace request
 */
class TraceSegment : Serializable {
	var traceId: String? = null

	var methodName: String? = null

	var level: String? = null

	var appPackage: String? = null

	var serverIp: String? = null

	var brand: String? = null

	var appVersion: String? = null

	var model: String? = null

	var startTime: Long = 0

	var endTime: Long = 0

	var status: String? = null

	var errorMsg: String? = null

	private val attachment = HashMap<String, String>()

	/**
	 * Returns the backing map typed as read-only, so later additions stay visible through it.
	 */
	fun getAttachment(): Map<String, String> = attachment

	/**
	 * Stores the pair only when both key and value are non-null and non-empty. Other pairs are
	 * dropped silently, and a repeated key overwrites its earlier value.
	 */
	fun addAttachment(key: String?, value: String?) {
		if ((key != null && key.isNotEmpty()) && (value != null && value.isNotEmpty())) {
			attachment[key] = value
		}
	}

	override fun toString(): String {
		return "AndroidTraceSegment{" +
				"traceId='" + traceId + '\'' +
				", methodName='" + methodName + '\'' +
				", level='" + level + '\'' +
				", appPackage='" + appPackage + '\'' +
				", serverIp='" + serverIp + '\'' +
				", brand='" + brand + '\'' +
				", appVersion='" + appVersion + '\'' +
				", model='" + model + '\'' +
				", startTime=" + startTime +
				", endTime=" + endTime +
				", status='" + status + '\'' +
				", errorMsg='" + errorMsg + '\'' +
				", attachmentList='" + attachment.toString() + '}'
	}
}

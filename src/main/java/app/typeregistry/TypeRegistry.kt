/*
 * Binds two marker annotation classes to one handler instance each, held in a companion map; every
 * handler keeps its own attribute map.
 */
package app.typeregistry

import annotations.ClassScopeMarker
import annotations.TypeScopeMarker
import java.util.HashMap
import java.util.concurrent.locks.ReentrantReadWriteLock

class TypeRegistry {

	companion object {
		private val lock2dScope = ReentrantReadWriteLock()

		/**
		 * Built once with the companion; mapOf gives a read-only map.
		 */
		val handlers: Map<Class<*>, TypeHandler> = mapOf(
			TypeScopeMarker::class.java to MapTypeHandler(),
			ClassScopeMarker::class.java to ListTypeHandler()
		)

		val EMPTY: TypeRegistry? = null
	}

	abstract class TypeHandler {
		val attributes = HashMap<String, Any?>()
	}

	class MapTypeHandler : TypeHandler()
	class ListTypeHandler : TypeHandler() {
		val data = HashMap<Any?, Any?>()
	}
}

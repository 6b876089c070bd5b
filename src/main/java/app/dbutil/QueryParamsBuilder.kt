/*
 * Collects an optional default value and an element type for one config code, then builds an
 * observable query on the cloud config. asList sets List as the container and records the element
 * class, checks the default against them, and calls build. build hands the code, the two maps, the
 * default and a list of three types to LogCallback, using the default result adapter. Call
 * setDefaultValue before asList, because the default is checked only there.
 */
package app.dbutil

import app.cloud.area.CloudConfigCtrl
import app.observable.Observable
import cloud.pritatec.ConfigObservable
import cloud.pritatec.QueryResultAdapter
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

class QueryParamsBuilder<out T : Any>(
	private val cloudConfig: CloudConfigCtrl,
	private val configCode: String
) {

	private val cacheMap = ConcurrentHashMap<Any, Any>()

	private val valueMap = ConcurrentHashMap<Any, Any>()

		private var defaultValue: Any? = null

		private var containerType: Class<*>? = null

		/**
		 * Stays Any until asList runs, so a direct call to build passes Any as both the container
		 * entry and the element entry.
		 */
		private var elementType: Class<*> = Any::class.java

	/**
	 * With a container, only the first list element is checked and an empty list passes. Without
	 * one, elementType must be assignable from the default's class.
	 */
	private fun validateDefaultValue() {
		defaultValue?.let { default ->
			containerType?.let { container ->
				if (default !is List<*>) {
					throw IllegalArgumentException("QueryParams -> DefaultValue Error: $defaultValue must be typeOf $container")
				}
				// The !! throws NullPointerException when the first element is null; a default of
				// listOf(1) with String elements fails this check.
				if (default.isNotEmpty() && !elementType.isAssignableFrom(default.first()!!::class.java)) {
					throw IllegalArgumentException("QueryParams -> DefaultValue Error: $defaultValue must be typeOf List<$elementType>")
				}
			} ?: apply {
				if (!elementType.isAssignableFrom(default::class.java)) {
					throw IllegalArgumentException("QueryParams -> DefaultValue Error: $defaultValue must be typeOf $elementType")
				}
			}
		}

	}

	fun setDefaultValue(value: Any): QueryParamsBuilder<T> {
		this.defaultValue = value
		return this
	}

	/**
	 * The type list holds the factory class, then the container (or the element if there is no
	 * container), then the element. After asList(String::class.java) it is factory, List, String.
	 */
	fun <R> build(): Observable<R> {
		return ConfigObservable<R>(
			cloudConfig,
			configCode
		).query(
			queryLog = LogCallback(
				configCode, cacheMap, valueMap, defaultValue,
				listOf<Type>(
					Observable.ObservableFactory::class.java,
					(containerType ?: elementType),
					elementType
				)
			),
			adapter = QueryResultAdapter.Defaults
		)
	}

	fun <E : Any> asList(elementClass: Class<E>): Observable<List<E>> {
		containerType = List::class.java
		elementType = elementClass
		validateDefaultValue()
		return build()
	}
}

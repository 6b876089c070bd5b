/*
 * Exposes the MultiDraviRiaAction check, evaluated once on first read and then cached.
 */
package mark

object MultiDraviRiaFactory {
    val multiDraviRiaEnabled by lazy(MultiDraviRiaEnabled)
}

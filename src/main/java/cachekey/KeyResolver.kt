/*
 * Defines how a resolver turns a data value and a ResolverContext into a String key.
 */
package cachekey

import keycontext.ResolverContext

interface KeyResolver<DataT> {

	fun resolve(data: DataT, context: ResolverContext): String
}

package cachekey

import android.net.Uri

import keycontext.ResolverContext

/**
 * For android.resource URIs the key also carries the night-mode bits of the UI mode.
 */
class UriKeyResolver : KeyResolver<Uri> {

	override fun resolve(data: Uri, context: ResolverContext): String {
		if (data.scheme == "android.resource") {
			// Masking with 48 keeps only the night-mode bits, so light and dark themes give
			// different keys.
			return data.toString() + '-' + (context.context.resources.configuration.uiMode and 48)
		}
		return data.toString()
	}
}

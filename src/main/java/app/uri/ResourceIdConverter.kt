package app.uri

import android.content.res.Resources
import android.net.Uri
import convert.ConvertContext

class ResourceIdConverter : Converter<Any, Any?> {
    override fun convert(value: Any, context: ConvertContext): Any? {
        val id = (value as Number).toInt()
        return try {
            // An unknown id throws NotFoundException, which the catch turns into null. The Uri
            // always names this app's package.
            if (context.appContext.resources.getResourceEntryName(id) == null) return null
            Uri.parse(
                StringBuilder("android.resource://")
                    .append(context.appContext.packageName)
                    .append('/')
                    .append(id)
                    .toString()
            )
        } catch (e: Resources.NotFoundException) {
            null
        }
    }
}

/*
 * Decoded field values reach the caller through the Ref holders and the list it passed in, not
 * through the return value. invoke returns Unit for scalar tags and the Boolean from add for tag
 * 3; the Any return type accepts both.
 */
package app.dbutil

import com.heytap.nearx.protobuff.wire.c_2
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

// Tag handler used while decoding: stores each known field and skips unknown ones.
internal class PluginFieldReader(
    private val artifactId: Ref.ObjectRef<String>,
    private val reader: i7.c_2,
    private val artifactVersion: Ref.ObjectRef<Int>,
    private val pluginList: MutableList<PluginInfo>,
    private val extInfo: Ref.ObjectRef<String?>,
    private val isEnable: Ref.ObjectRef<Boolean?>,
    private val exceptionStateCode: Ref.ObjectRef<Int?>
) : Lambda<Any>(1), Function1<Int, Any> {

    /**
     * Tags 1, 2, 4, 5 and 6 overwrite their holder, so a repeated tag keeps its last value. Each
     * tag 3 appends another PluginInfo in arrival order.
     */
    override fun invoke(tag: Int): Any {
        return when (tag) {
            1 -> {
                artifactId.element = c_2.i.b(reader)
                Unit
            }
            2 -> {
                artifactVersion.element = c_2.e.b(reader)
                Unit
            }
            3 -> pluginList.add(PluginInfo.ADAPTER.b(reader))
            4 -> {
                extInfo.element = c_2.i.b(reader)
                Unit
            }
            5 -> {
                isEnable.element = c_2.d.b(reader)
                Unit
            }
            6 -> {
                exceptionStateCode.element = c_2.e.b(reader)
                Unit
            }
            else -> {
                skipUnknownField(reader)
                Unit
            }
        }
    }
}

package checkupdate

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import proto.MessageReader

/**
 * Per-tag callback that stores each decoded value in a shared Ref. A tag that never appears leaves
 * its holder unchanged, and a repeated tag overwrites it.
 */
class AppInfoFieldReader(private val packageName: Ref.ObjectRef<String?>, private val reader: MessageReader, private val versionCode: Ref.ObjectRef<Int?>, private val buildNumber: Ref.ObjectRef<String?>, private val channelId: Ref.ObjectRef<String?>, private val platformBrand: Ref.ObjectRef<String?>, private val platformOsVersion: Ref.ObjectRef<String?>, private val platformAndroidVersion: Ref.ObjectRef<Int?>, private val model: Ref.ObjectRef<String?>, private val regionCode: Ref.ObjectRef<String?>, private val adgModel: Ref.ObjectRef<Int?>, private val preview: Ref.ObjectRef<Int?>) : Function1<Int, Unit>, Lambda<Unit>(1) {

    /**
     * p1 is the field tag. Each branch reads the value, so the reader is positioned at the next
     * tag.
     */
    override fun invoke(p1: Int) {
        when (p1) {
            1 -> packageName.element = com.oplus.nearx.protobuff.wire.c_2.i.b(reader)

            2 -> versionCode.element = com.oplus.nearx.protobuff.wire.c_2.e.b(reader)

            3 -> buildNumber.element = com.oplus.nearx.protobuff.wire.c_2.i.b(reader)

            4 -> channelId.element = com.oplus.nearx.protobuff.wire.c_2.i.b(reader)

            5 -> platformBrand.element = com.oplus.nearx.protobuff.wire.c_2.i.b(reader)

            6 -> platformOsVersion.element = com.oplus.nearx.protobuff.wire.c_2.i.b(reader)

            7 -> platformAndroidVersion.element = com.oplus.nearx.protobuff.wire.c_2.e.b(reader)

            8 -> model.element = com.oplus.nearx.protobuff.wire.c_2.i.b(reader)

            9 -> regionCode.element = com.oplus.nearx.protobuff.wire.c_2.i.b(reader)

            10 -> adgModel.element = com.oplus.nearx.protobuff.wire.c_2.e.b(reader)

            11 -> preview.element = com.oplus.nearx.protobuff.wire.c_2.e.b(reader)

            else -> reader.readUnknownField()
        }
    }


}

/*
 * Decodes one protobuf field of an app-info message per call, for use as the per-tag action of a
 * tag loop over the same ProtoReader. Each known tag goes into its own Ref.ObjectRef holder, which
 * the creator of this object shares and can read after the loop. Tags 2, 7, 10 and 11 are int32,
 * the other known tags are strings, and any other tag is skipped.
 */
package checkupdate

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader

class AppInfoFieldReader(private val packageName: Ref.ObjectRef<String?>, private val reader: ProtoReader, private val versionCode: Ref.ObjectRef<Int?>, private val buildNumber: Ref.ObjectRef<String?>, private val channelId: Ref.ObjectRef<String?>, private val platformBrand: Ref.ObjectRef<String?>, private val platformOsVersion: Ref.ObjectRef<String?>, private val platformAndroidVersion: Ref.ObjectRef<Int?>, private val model: Ref.ObjectRef<String?>, private val regionCode: Ref.ObjectRef<String?>, private val adgModel: Ref.ObjectRef<Int?>, private val preview: Ref.ObjectRef<Int?>) : Function1<Int, Unit>, Lambda<Unit>(1) {

    override fun invoke(p1: Int) {
        when (p1) {
            // The reader sits just after the tag, so each branch must consume exactly one value.
            // If a tag appears twice, the last value is kept.
            1 -> packageName.element = ProtoAdapter.STRING.decode(reader)

            2 -> versionCode.element = ProtoAdapter.INT32.decode(reader)

            3 -> buildNumber.element = ProtoAdapter.STRING.decode(reader)

            4 -> channelId.element = ProtoAdapter.STRING.decode(reader)

            5 -> platformBrand.element = ProtoAdapter.STRING.decode(reader)

            6 -> platformOsVersion.element = ProtoAdapter.STRING.decode(reader)

            7 -> platformAndroidVersion.element = ProtoAdapter.INT32.decode(reader)

            8 -> model.element = ProtoAdapter.STRING.decode(reader)

            9 -> regionCode.element = ProtoAdapter.STRING.decode(reader)

            10 -> adgModel.element = ProtoAdapter.INT32.decode(reader)

            11 -> preview.element = ProtoAdapter.INT32.decode(reader)

            else -> reader.readUnknownField()
        }
    }


}

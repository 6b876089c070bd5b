/*
 * A Consumer that collects items into a shared target list, with the mode choosing what it
 * collects. Mode 0 passes each SubSentence to ConvertContentItem.collectPictureMarks. Mode 1 adds
 * every picture mark of each ConvertContentItem. Any other mode adds a MarkDataBean only when its
 * file exists. The element type must match the mode, or the cast in accept throws
 * ClassCastException.
 */
package app.mark.sort;

import com.renlano.common.databean.markdata.MarkDataBean;

import java.util.List;
import java.util.function.Consumer;

import kotlin.jvm.internal.Intrinsics;

public final class MarkCollector implements Consumer {
    public final int mode;
    public final List target;

    public MarkCollector(List list, int i) {
        this.mode = i;
        this.target = list;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        switch (this.mode) {
            case 0:
                ConvertContentItem.collectPictureMarks(this.target, (ConvertContentItem.SubSentence) obj);
                return;
            case 1:
                List pictures = this.target;
                ConvertContentItem mark = (ConvertContentItem) obj;
                Intrinsics.checkNotNullParameter(pictures, "$pictures");
                Intrinsics.checkNotNullParameter(mark, "mark");
                pictures.addAll(mark.getAllPictureMarks());
                return;
            default:
                List list = this.target;
                MarkDataBean bean = (MarkDataBean) obj;
                if (bean.fileExists()) {
                    list.add(bean);
                    return;
                }
                return;
        }
    }
}

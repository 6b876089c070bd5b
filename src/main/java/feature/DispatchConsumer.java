/*
 * Consumer shared by three unrelated call sites, with the constructor type choosing how the stored
 * target and the accepted value are cast and combined. Type 0 publishes a WindowFeature to the
 * LiveData of a responsive UI feature. Type 1 stores a record in a map through
 * RecorderRestorePlugin.putTempIdRecord. Any other type copies a Boolean into the keywords-loaded
 * flag of the convert view model. A target or value of the wrong type fails with
 * ClassCastException at the cast.
 */
package feature;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import app.playback.convert.PlaybackConvertViewModel;
import app.convert.search.ConvertSearchFragment;

import com.garberex.component.responsiveui.ResponsiveUIFeature;
import com.garberex.component.responsiveui.status.WindowFeature;
import com.milelia.move.RecorderRestorePlugin;
import com.renlano.common.databean.Record;

import java.util.Map;
import java.util.function.Consumer;

import kotlin.jvm.internal.Intrinsics;

public final class DispatchConsumer implements Consumer {
    public final int type;
    public final Object target;

    @Override
    public final void accept(Object value) {
        switch (type) {
            case 0:
                final ResponsiveUIFeature responsiveUIFeature = (ResponsiveUIFeature) target;
                final WindowFeature windowFeature = (WindowFeature) value;
                ResponsiveUIFeature.Companion companion = ResponsiveUIFeature.Companion;
                Intrinsics.checkNotNullParameter(responsiveUIFeature, "this$0");
                Intrinsics.checkNotNullParameter(windowFeature, "windowFeature");

                final MutableLiveData<WindowFeature> windowFeatureLiveData = responsiveUIFeature.b;

                // Set directly on the main thread, post from any other thread
                final Looper mainLooper = Looper.getMainLooper();
                final Thread mainThread = mainLooper.getThread();
                final Thread currentThread = Thread.currentThread();

                // setValue may only be called on the main thread, while postValue delays delivery,
                // so the thread check keeps the update immediate whenever that is allowed.
                if (mainThread == currentThread) {
                    windowFeatureLiveData.setValue(windowFeature);
                } else {
                    windowFeatureLiveData.postValue(windowFeature);
                }

                return;
            case 1:
                final Map map = (Map) target;
                final Record record = (Record) value;
                RecorderRestorePlugin.putTempIdRecord(map, record);
                return;
            default:
                final ConvertSearchFragment fragment = (ConvertSearchFragment) target;
                final Boolean isOutAnim = (Boolean) value;

                int marker = ConvertSearchFragment.INIT_MARKER;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // A null Boolean fails here with a Kotlin null-check exception before the view
                // model is touched.
                Intrinsics.checkNotNullParameter(isOutAnim, "outAnim");

                PlaybackConvertViewModel convertViewModel = fragment.convertViewModel;
                if (convertViewModel != null) {
                    convertViewModel.isKeywordsLoaded.setValue(isOutAnim);
                } else {
                    // A null convertViewModel throws UninitializedPropertyAccessException naming
                    // mConvertViewModel, so the throw null after it is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("mConvertViewModel");
                    throw null;
                }
        }
    }

    public DispatchConsumer(Object o, int i) {
        this.type = i;
        this.target = o;
    }
}

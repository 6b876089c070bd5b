/*
 * Receives summary-state callbacks over Binder and turns them into SummaryResult objects for the
 * client's SummaryCallback. For transaction 1, onTransact reads a state int, a type int and an
 * optional Bundle, then casts itself to the client's RecordSummaryHolder to reach its callback. It
 * fills the result fields according to the state. A null Bundle still reaches the callback, with a
 * null result. The descriptor query is answered with the interface string, and other codes go to
 * Binder's default handling.
 */
package summary;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.renlano.base.utils.DebugUtil;

import client.RecordSummaryServiceClient.RecordSummaryHolder;
import client.SummaryCallback;
import model.SummaryResult;
import shared.SummaryError;
import util.MediaIdCodec;

public interface RecordSummaryListener extends IInterface {

    public static abstract class Stub extends Binder implements RecordSummaryListener {

        public Stub() {
            attachInterface(this, "com.oplus.summary.IRecordSummaryListener");
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 through 16777215 are the user transaction range; for these the caller's
            // interface token must match this descriptor, or enforceInterface throws.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.oplus.summary.IRecordSummaryListener");
            }
            if (code != IBinder.INTERFACE_TRANSACTION) {
                if (code != 1) {
                    return super.onTransact(code, data, reply, flags);
                }
                int state = data.readInt();
                int type = data.readInt();
                // The sender writes a nonzero marker before a present Bundle and 0 for null, so
                // the marker is read before the Bundle itself.
                Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                // The client's listener is the only implementation of this stub
                RecordSummaryHolder holder = (RecordSummaryHolder) this;
                DebugUtil.d("RecordSummaryServiceClient",
                        "onRecordSummaryState,state=" + state + ",type=" + type + "}");
                SummaryCallback callback = holder.client.summaryCallback;
                if (callback != null) {
                    SummaryResult result = null;
                    if (bundle != null) {
                        result = new SummaryResult();
                        result.state = state;
                        // State 2 takes its current ids from a nested bundle further down, so the
                        // top-level ids are skipped here.
                        if (state != 2) {
                            result.callId = bundle.getString("callId");
                            String mediaId = bundle.getString("mediaId");
                            // A missing mediaId key leaves mediaId null without calling
                            // MediaIdCodec.
                            result.mediaId = mediaId != null ? MediaIdCodec.toLongOrNull(mediaId) : null;
                            result.md5 = bundle.getString("md5");
                            result.noteId = bundle.getString("noteId");
                        }
                        if (state == 0) {
                            // count defaults to -1 when the key is absent, so -1 means the sender
                            // supplied no count.
                            result.count = bundle.getLong("count", -1L);
                            result.errorMessage = bundle.getString("error_message");
                        } else if (state == 5) {
                            // Missing error keys read as 0 or false, so an absent flag is
                            // indistinguishable from a false one.
                            SummaryError error = new SummaryError(3);
                            error.asrError = bundle.getInt("asrError");
                            error.summaryError = bundle.getInt("summaryError");
                            error.over14kSize = bundle.getBoolean("isOver14kSize");
                            error.contentSafe = bundle.getBoolean("isContentSafe");
                            result.errorInfo = error;
                        } else if (state == 2) {
                            // Top-level keys hold the previous summary, "curr_summary" the current one
                            result.lastCallId = bundle.getString("callId");
                            String lastMediaId = bundle.getString("mediaId");
                            result.lastMediaId = lastMediaId != null ? MediaIdCodec.toLongOrNull(lastMediaId) : null;
                            result.lastMd5 = bundle.getString("md5");
                            Bundle currentSummary = bundle.getBundle("curr_summary");
                            // Without curr_summary, state 2 sets only the last* fields and the
                            // current ids stay null.
                            if (currentSummary != null) {
                                result.callId = currentSummary.getString("callId");
                                String mediaId = currentSummary.getString("mediaId");
                                result.mediaId = mediaId != null ? MediaIdCodec.toLongOrNull(mediaId) : null;
                                result.md5 = currentSummary.getString("md5");
                            }
                        } else if (state == 3) {
                            result.count = bundle.getLong("count", -1L);
                        }
                    }
                    callback.onStateChanged(state, result);
                }
                // Written even when no callback is registered, so the caller's readException
                // returns normally.
                reply.writeNoException();
                return true;
            }
            reply.writeString("com.oplus.summary.IRecordSummaryListener");
            return true;
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }
    }
}

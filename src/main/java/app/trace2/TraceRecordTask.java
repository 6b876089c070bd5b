/*
 * Carries one trace record's arguments so the record can be written later on whichever thread runs
 * this task. run forwards them to UTraceManager.instance.record and logs any exception from that
 * call under the tag "UTraceManager" instead of letting it leave run.
 */
package app.trace2;

import am.Result;
import am.ResultKt;
import am.Unit;

import android.util.Log;

import com.oplus.utrace.lib.UTraceRecord;
import com.oplus.utrace.sdk.UTraceContext;

import kotlin.jvm.internal.Intrinsics;

public final class TraceRecordTask implements Runnable {

    public final UTraceContext context;
    public final long startTime;
    public final long endTime;
    public final UTraceRecord.Status status;
    public final String info;
    public final int level;
    public final String extra;

    public TraceRecordTask(UTraceContext uTraceContext, long startTime, long endTime, UTraceRecord.Status status, String info, int level, String extra) {
        this.context = uTraceContext;
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;
        this.info = info;
        this.level = level;
        this.extra = extra;
    }

    @Override // java.lang.Runnable
    public final void run() {
        UTraceContext uTraceContext = this.context;
        long startTime = this.startTime;
        long endTime = this.endTime;
        UTraceRecord.Status status = this.status;
        String info = this.info;
        int level = this.level;
        String extra = this.extra;
        // These checks run outside the try, so a null context, status or info throws from run
        // instead of being logged; level and extra are not checked.
        Intrinsics.checkNotNullParameter(uTraceContext, "$myCtx");
        Intrinsics.checkNotNullParameter(status, "$status");
        Intrinsics.checkNotNullParameter(info, "$info");
        Object result;
        try {
            UTraceManager.instance.record(uTraceContext, startTime, endTime, status, info, level, extra);
            // The Result wrapper only marks success or failure; on failure its Throwable is taken
            // back out and logged with its stack trace.
            result = Result.constructor_impl(Unit.INSTANCE);
        } catch (Throwable throwable) {
            result = Result.constructor_impl(ResultKt.createFailure(throwable));
        }
        Throwable error = Result.exceptionOrNull_impl(result);
        if (error != null) {
            Log.e("UTraceManager", error.getMessage(), error);
        }
    }
}

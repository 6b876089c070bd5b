/*
 * Plays two roles. As an AnimatableValue it wraps a keyframe list and builds an animation from it.
 * As a report builder it turns a throwable into at most one report per module id from a list of
 * modules. kind 1 uses ReportModule and ReportBean, and any other kind uses AltReportModule and
 * CrashEntity. Both paths record the stack trace, properties, module version, an MD5 hex of the
 * trace and the event time.
 */
package crash;

import android.text.TextUtils;
import android.util.Log;

import anim.animation.KeyframeAnimation;
import anim.animation.KeyframeListAnimation;
import anim.animation.ScalarIntAnimation;
import anim.keyframe.AnimatableValue;
import anim.value.Keyframe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import crashreport.AltMd5Util;
import crashreport.AltReportModule;
import crashreport.data.CrashEntity;
import report.Md5Util;
import report.ReportModule;
import report.data.ReportBean;

public final class ReportBuilder implements AnimatableValue {
    /**
     * Used only by buildReports; the no-argument constructor sets 0, which selects the alternate
     * module path.
     */
    public final int kind;
    public List items;

    public ReportBuilder(List items, int i) {
        this.kind = i;
        this.items = items;
    }

    /**
     * Checks only the first keyframe: a static one gives a ScalarIntAnimation, otherwise a
     * KeyframeListAnimation; an empty list throws IndexOutOfBoundsException.
     */
    @Override
    public final KeyframeAnimation createAnimation() {
        if (((Keyframe) items.get(0)).isStatic()) {
            return new ScalarIntAnimation(items, 1);
        }
        return new KeyframeListAnimation(items);
    }

    public final List buildReports(Thread thread, Throwable throwable) {
        switch (kind) {
            case 1: {
                // one report per module id, the first matching module wins
                HashMap hashMap = new HashMap<>();
                for (ReportModule reportModule : (List<ReportModule>) items) {
                    Objects.requireNonNull(reportModule);
                    // The trace is stored on each module before accepts runs, so rejected modules
                    // get it too.
                    reportModule.stackTrace = Log.getStackTraceString(throwable);
                    if (reportModule.handler.accepts(throwable)) {
                        ReportBean report = new ReportBean();
                        report.moduleId = reportModule.moduleId;
                        // Errors while building properties are swallowed, leaving kvProperties
                        // unset; the rest of the report is still filled in.
                        try {
                            reportModule.handler.prepare();
                            report.kvProperties = reportModule.buildProperties(null).toString();
                        } catch (Exception e) {
                        }
                        report.moduleVersion = reportModule.handler.getVersion();
                        String stackTrace = reportModule.stackTrace;
                        report.exception = stackTrace;
                        String md5;
                        // An empty trace hashes to an empty string. Otherwise update and digest
                        // run together under the shared digest's lock, so calls from other threads
                        // cannot mix their bytes in.
                        if (TextUtils.isEmpty(stackTrace)) {
                            md5 = "";
                        } else {
                            byte[] bytes = stackTrace.getBytes();
                            byte[] digest;
                            synchronized (Md5Util.DIGEST) {
                                Md5Util.DIGEST.update(bytes);
                                digest = Md5Util.DIGEST.digest();
                            }
                            StringBuffer buffer = new StringBuffer(digest.length * 2);
                            // Each byte becomes two characters, high nibble first: 0x3A looks up
                            // HEX_DIGITS[3] then HEX_DIGITS[10]. The masks keep negative bytes in
                            // 0..15, so a digest of n bytes gives 2n characters.
                            for (byte value : digest) {
                                char[] hexDigits = Md5Util.HEX_DIGITS;
                                buffer.append(hexDigits[(value & 0xf0) >> 4]);
                                buffer.append(hexDigits[value & 0xf]);
                            }
                            md5 = buffer.toString();
                        }
                        report.md5 = md5;
                        report.eventTime = System.currentTimeMillis();
                        long moduleId = report.moduleId;
                        // The first accepted module per id wins and later ones are built but
                        // dropped; the output order follows the HashMap, not the input list.
                        if (!hashMap.containsKey(moduleId)) {
                            hashMap.put(moduleId, report);
                        }
                    }
                }
                return new ArrayList<>(hashMap.values());
            }
            // Same steps as case 1, but for the alternate types: the handler also receives the
            // thread, and the alternate digest is used.
            default: {
                HashMap hashMap2 = new HashMap<>();
                for (AltReportModule altReportModule : (List<AltReportModule>) items) {
                    Objects.requireNonNull(altReportModule);
                    altReportModule.stackTrace = Log.getStackTraceString(throwable);
                    if (altReportModule.handler.accepts(thread, throwable)) {
                        CrashEntity crashEntity = new CrashEntity();
                        crashEntity.moduleId = altReportModule.moduleId;
                        try {
                            altReportModule.handler.prepare();
                            crashEntity.kvProperties = altReportModule.buildProperties(null).toString();
                        } catch (Exception e2) {
                        }
                        crashEntity.moduleVersion = altReportModule.handler.getVersion();
                        String stackTrace = altReportModule.stackTrace;
                        crashEntity.exception = stackTrace;
                        String md5;
                        if (TextUtils.isEmpty(stackTrace)) {
                            md5 = "";
                        } else {
                            byte[] bytes = stackTrace.getBytes();
                            byte[] digest;
                            synchronized (AltMd5Util.DIGEST) {
                                AltMd5Util.DIGEST.update(bytes);
                                digest = AltMd5Util.DIGEST.digest();
                            }
                            StringBuffer buffer = new StringBuffer(digest.length * 2);
                            for (byte value : digest) {
                                char[] hexDigits = AltMd5Util.HEX_DIGITS;
                                buffer.append(hexDigits[(value & 0xf0) >> 4]);
                                buffer.append(hexDigits[value & 0xf]);
                            }
                            md5 = buffer.toString();
                        }
                        crashEntity.md5 = md5;
                        crashEntity.eventTime = System.currentTimeMillis();
                        long moduleId = crashEntity.moduleId;
                        if (!hashMap2.containsKey(moduleId)) {
                            hashMap2.put(moduleId, crashEntity);
                        }
                    }
                }
                return new ArrayList<>(hashMap2.values());
            }
        }
    }

    public ReportBuilder() {
        this.kind = 0;
        this.items = new ArrayList<>();
    }

    @Override
    public final List getKeyframes() {
        return items;
    }

    /**
     * Static only with exactly one keyframe that is itself static; an empty list returns false.
     */
    @Override
    public final boolean isStatic() {
        return items.size() == 1 && ((Keyframe) items.get(0)).isStatic();
    }
}

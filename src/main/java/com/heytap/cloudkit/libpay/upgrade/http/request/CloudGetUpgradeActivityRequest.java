/*
 * Holds the request body for the upgrade-activity call: a string attribute map filled from three
 * counters, plus a module name and a switch flag set through setters.
 */
package com.heytap.cloudkit.libpay.upgrade.http.request;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

@Keep
public class CloudGetUpgradeActivityRequest {
    private final Map<String, String> attributes = new HashMap<>();
    private String module;
    private boolean switchStatus;

    public CloudGetUpgradeActivityRequest() {
        // The default constructor sends "0", "0" and "false" as the three attributes.
        this(0, 0, false);
    }

    /**
     * @param notUploadPhoto 未上传图片数量
     * @param notUploadVideo 未上传视频数量
     * @param dataChange     数据是否变化
     */
    public CloudGetUpgradeActivityRequest(int notUploadPhoto, int notUploadVideo, boolean dataChange) {
        // Every value is stored as a string, so 3 photos becomes "3" and a true flag becomes
        // "true".
        attributes.put("notUploadPhoto", String.valueOf(notUploadPhoto));
        attributes.put("notUploadVideo", String.valueOf(notUploadVideo));
        attributes.put("dataChange", String.valueOf(dataChange));
    }

    /**
     * 参数域
     */
    public Map<String, String> getAttributes() {
        // Returns the live map rather than a copy, so callers can add or overwrite entries before
        // the request is sent.
        return attributes;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public boolean isSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(boolean switchStatus) {
        this.switchStatus = switchStatus;
    }
}

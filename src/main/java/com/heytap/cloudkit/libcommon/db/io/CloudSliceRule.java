/*
 * Holds one slicing rule set as a Gson-mapped bean: a rule id, a small-file size threshold, an
 * encryption flag, a timestamp, and the large-file rules kept both as a parsed list and as a raw
 * JSON string. Nothing here ties the list to the string, so setting one leaves the other
 * unchanged.
 */
package com.heytap.cloudkit.libcommon.db.io;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.heytap.cloudkit.libcommon.bean.io.LargeFileRules;

import java.util.ArrayList;
import java.util.List;

@Keep
public class CloudSliceRule {

    /**
     * Defaults to an empty string, and time to 0, so an unset rule reads as "" and 0 rather than
     * null.
     */
    private String ruleId = "";
    private long smallFileThreshold;
    private boolean enableEncryption;
    private String largeFileRulesJson;
    private long time = 0;
    /**
     * The list starts empty, so getLargeFileRules returns a non-null list until a setter or the
     * parser replaces it.
     */
    @SerializedName("largeFileRules")
    private List<LargeFileRules> largeFileRules = new ArrayList<>();

    @Override
    public String toString() {
        // Prints the JSON string form of the large-file rules but not the list itself.
        return "CloudSliceRule{" +
                "ruleId='" + ruleId + '\'' +
                ", smallFileThreshold=" + smallFileThreshold +
                ", enableEncryption=" + enableEncryption +
                ", largeFileRulesJson='" + largeFileRulesJson + '\'' +
                ", time=" + time +
                '}';
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public List<LargeFileRules> getLargeFileRules() {
        return largeFileRules;
    }

    public String getLargeFileRulesJson() {
        return largeFileRulesJson;
    }

    public String getRuleId() {
        return ruleId;
    }

    public long getSmallFileThreshold() {
        return smallFileThreshold;
    }

    public long getTime() {
        return time;
    }

    public boolean isEnableEncryption() {
        return enableEncryption;
    }

    public void setEnableEncryption(boolean enableEncryption) {
        this.enableEncryption = enableEncryption;
    }

    public void setLargeFileRules(List<LargeFileRules> largeFileRules) {
        this.largeFileRules = largeFileRules;
    }

    public void setLargeFileRulesJson(String largeFileRulesJson) {
        this.largeFileRulesJson = largeFileRulesJson;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public void setSmallFileThreshold(long smallFileThreshold) {
        this.smallFileThreshold = smallFileThreshold;
    }

    public void setTime(long time) {
        this.time = time;
    }

}

// Stands in for the cloud SDK's CloudGetUpgradeResponse (com.heytap.cloudkit, vendor code): the offer shown when the cloud space is full (the
// half screen), with its kind.
package com.heytap.cloudkit.libpay.upgrade.http.response;

public class CloudGetUpgradeResponse {
    private int halfScreenType;
    private HalfScreen halfScreen;

    public int getHalfScreenType() {
        return halfScreenType;
    }

    public HalfScreen getHalfScreen() {
        return halfScreen;
    }

    /** The offer: a package (quota in GB, days), its price in cents and its texts, or a gift code. */
    public static class HalfScreen {
        private long activityId;
        private long packageId;
        private int quota;
        private int duration;
        private int activityPrice;
        private String giftCode;
        private String templateTip;
        private String packageTip;
        private String button;
        private String packageType;
        private String cornerMark;

        public long getActivityId() {
            return activityId;
        }

        public long getPackageId() {
            return packageId;
        }

        public int getQuota() {
            return quota;
        }

        public int getDuration() {
            return duration;
        }

        public int getActivityPrice() {
            return activityPrice;
        }

        public String getGiftCode() {
            return giftCode;
        }

        public String getTemplateTip() {
            return templateTip;
        }

        public String getPackageTip() {
            return packageTip;
        }

        public String getButton() {
            return button;
        }

        public String getPackageType() {
            return packageType;
        }

        public String getCornerMark() {
            return cornerMark;
        }
    }
}

// Stands in for the cloud SDK's CloudUpgradeSpaceResponse (com.heytap.cloudkit, vendor code): the space packages on
// sale, grouped in tabs, with their prices (in cents), offers and the texts of the pay page.
package com.heytap.cloudkit.libpay.upgrade.http.response;

import java.util.List;

/**
 * Nested read-only holders for the space packages on sale: tabs of packages, each with its
 * package, activity, identity-rights and corner-mark data, plus the pay page's texts. No field is
 * assigned anywhere in this code, so an instance built here returns null for every object, list
 * and string, zero for every number and false for every flag. The boxed identity-rights id also
 * stays null, and unboxing it to a long would throw NullPointerException.
 */
public class CloudUpgradeSpaceResponse {
    private SpacePackageInfo spacePackageInfo;
    private MultiLangWord multiLangWord;

    public SpacePackageInfo getSpacePackageInfo() {
        return spacePackageInfo;
    }

    public MultiLangWord getMultiLangWord() {
        return multiLangWord;
    }

    public static class SpacePackageInfo {
        private List<SpacePackageList> spacePackageList;

        public List<SpacePackageList> getSpacePackageList() {
            return spacePackageList;
        }
    }

    /** One tab of packages. */
    public static class SpacePackageList {
        private String spaceName;
        private List<SpacePackageInfoList> spacePackageInfoList;

        public String getSpaceName() {
            return spaceName;
        }

        public List<SpacePackageInfoList> getSpacePackageInfoList() {
            return spacePackageInfoList;
        }
    }

    /** One package on sale. */
    public static class SpacePackageInfoList {
        private PackageInfo packageInfo;
        private PackageActivityInfo packageActivityInfo;
        private IdentityRightsInfo identityRightsInfo;
        private CornerMarkInfo cornerMarkInfo;
        private boolean hasDiscount;
        private int discountAmount;

        public PackageInfo getPackageInfo() {
            return packageInfo;
        }

        public PackageActivityInfo getPackageActivityInfo() {
            return packageActivityInfo;
        }

        public IdentityRightsInfo getIdentityRightsInfo() {
            return identityRightsInfo;
        }

        public CornerMarkInfo getCornerMarkInfo() {
            return cornerMarkInfo;
        }

        public boolean isHasDiscount() {
            return hasDiscount;
        }

        public int getDiscountAmount() {
            return discountAmount;
        }
    }

    public static class PackageInfo {
        private long id;
        private int quota;
        private String currencySymbol;
        private String remark;
        private PackageDescribe packageDescribe;

        public long getId() {
            return id;
        }

        public int getQuota() {
            return quota;
        }

        public String getCurrencySymbol() {
            return currencySymbol;
        }

        public String getRemark() {
            return remark;
        }

        public PackageDescribe getPackageDescribe() {
            return packageDescribe;
        }
    }

    public static class PackageDescribe {
        private String headTitle;
        private String subTitle;

        public String getHeadTitle() {
            return headTitle;
        }

        public String getSubTitle() {
            return subTitle;
        }
    }

    public static class PackageActivityInfo {
        private int packageId;
        private int activityId;

        public int getPackageId() {
            return packageId;
        }

        public int getActivityId() {
            return activityId;
        }
    }

    public static class IdentityRightsInfo {
        private boolean hasIdentityRights;
        private Long identityRightsId;
        private String identityRightsRemark;

        public boolean isHasIdentityRights() {
            return hasIdentityRights;
        }

        public Long getIdentityRightsId() {
            return identityRightsId;
        }

        public String getIdentityRightsRemark() {
            return identityRightsRemark;
        }
    }

    public static class CornerMarkInfo {
        private boolean showCornerMark;
        private String cornerMarkName;

        public boolean isShowCornerMark() {
            return showCornerMark;
        }

        public String getCornerMarkName() {
            return cornerMarkName;
        }
    }

    /** The pay page's texts in the user's language. */
    public static class MultiLangWord {
        private String cloudkitUnpaidOrderTips;
        private String cloudkitCancelOrder;
        private String cloudkitContinuePay;
        private String cloudkitConvertRule;
        private String cloudkitConvertRule1;
        private String cloudkitConvertRule2;
        private String cloudkitConvertRule3;
        private String cloudkitConvertRule4;
        private String cloudkitCancelRemark;
        private String cloudkitCancelAutoRenewWay1;
        private String cloudkitCancelAutoRenewWay2;
        private String cloudkitHaveDiscount;
        private String cloudkitPayButton;

        public String getCloudkitHaveDiscount() {
            return cloudkitHaveDiscount;
        }

        public String getCloudkitPayButton() {
            return cloudkitPayButton;
        }

        public String getCloudkitUnpaidOrderTips() {
            return cloudkitUnpaidOrderTips;
        }

        public String getCloudkitCancelOrder() {
            return cloudkitCancelOrder;
        }

        public String getCloudkitContinuePay() {
            return cloudkitContinuePay;
        }

        public String getCloudkitConvertRule() {
            return cloudkitConvertRule;
        }

        public String getCloudkitConvertRule1() {
            return cloudkitConvertRule1;
        }

        public String getCloudkitConvertRule2() {
            return cloudkitConvertRule2;
        }

        public String getCloudkitConvertRule3() {
            return cloudkitConvertRule3;
        }

        public String getCloudkitConvertRule4() {
            return cloudkitConvertRule4;
        }

        public String getCloudkitCancelRemark() {
            return cloudkitCancelRemark;
        }

        public String getCloudkitCancelAutoRenewWay1() {
            return cloudkitCancelAutoRenewWay1;
        }

        public String getCloudkitCancelAutoRenewWay2() {
            return cloudkitCancelAutoRenewWay2;
        }
    }
}

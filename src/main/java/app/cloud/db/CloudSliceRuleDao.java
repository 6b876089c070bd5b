/*
 * Contract for storing slice rules and reading one back, either by rule id or as the newest row.
 */
package app.cloud.db;

import com.heytap.cloudkit.libcommon.db.io.CloudSliceRule;

public interface CloudSliceRuleDao {
    long insertRule(CloudSliceRule rule);

    CloudSliceRule getRuleById(String ruleId);

    CloudSliceRule getLatestRule();
}

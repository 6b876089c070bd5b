// Stands in for the cloud SDK's GetRouteAndSliceRuleRequest (com.heytap.cloudkit, vendor code): the body of "route
// and slice rule".
package com.heytap.cloudkit.libcommon.netrequest.bean;

public class GetRouteAndSliceRuleRequest {
}

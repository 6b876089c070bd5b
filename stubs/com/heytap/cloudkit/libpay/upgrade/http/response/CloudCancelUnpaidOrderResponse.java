// Stands in for the cloud SDK's CloudCancelUnpaidOrderResponse (com.heytap.cloudkit, vendor code): the data of a cancelled order; the app reads
// only the answer's code.
package com.heytap.cloudkit.libpay.upgrade.http.response;

public class CloudCancelUnpaidOrderResponse {
}

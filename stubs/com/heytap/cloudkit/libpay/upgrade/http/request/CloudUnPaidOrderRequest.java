// Stands in for the cloud SDK's CloudUnPaidOrderRequest (com.heytap.cloudkit, vendor code): the body of "is there an unpaid order" (the account
// comes from the request's token).
package com.heytap.cloudkit.libpay.upgrade.http.request;

public class CloudUnPaidOrderRequest {
}

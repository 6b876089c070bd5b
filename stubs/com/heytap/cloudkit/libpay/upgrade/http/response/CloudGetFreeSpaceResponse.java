// Stands in for the cloud SDK's CloudGetFreeSpaceResponse (com.heytap.cloudkit, vendor code): the data of a claimed gift of space; the app reads
// only the answer's code.
package com.heytap.cloudkit.libpay.upgrade.http.response;

public class CloudGetFreeSpaceResponse {
}

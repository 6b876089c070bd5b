// Stands in for the cloud SDK's CloudHttpSwitchResponse (com.heytap.cloudkit, vendor code): the data of the
// server's answer to a switch report; the SDK reads only the answer's code and message.
package com.heytap.cloudkit.libsync.cloudswitch.datasource.http;

public class CloudHttpSwitchResponse {
}

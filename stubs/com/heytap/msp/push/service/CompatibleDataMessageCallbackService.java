// Stands in for the push SDK's data message service of older systems (com.heytap.msp.push.service
// .CompatibleDataMessageCallbackService); it receives messages as DataMessageCallbackService does.
package com.heytap.msp.push.service;

public class CompatibleDataMessageCallbackService extends DataMessageCallbackService {
}

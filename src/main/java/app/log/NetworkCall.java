/*
 * Declares one call that sends a converted DNS request and returns the response.
 */
package app.log;

import java.io.IOException;

import convert.ConvertData;
import dnsrequest.DnsRequest;
import response.DnsResponse;

/**
 * Network call interface.
 */
public interface NetworkCall {
  DnsResponse execute2(ConvertData<DnsRequest> convertData) throws IOException;

}

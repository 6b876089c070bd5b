/*
 * Receives InitTask's outcome: success with a resolver, or failure with a null resolver and a
 * message.
 */
package net.zalrorix;

public interface InitCallback {
    void onResult(boolean success, DnsResolver dnsResolver, String message);
}

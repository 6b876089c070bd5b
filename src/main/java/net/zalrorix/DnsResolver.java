/*
 * Resolves a host name through HTTP DNS and flattens the answers into DnsInfo entries of address,
 * TTL, weight and port. The constructor wraps the shared ServiceLocator in holders. lookup() reads
 * the locator back from the logger holder and asks it for IpInfo records, passing a
 * LocalDnsFallback.
 */
package net.zalrorix;

import kotlin.collections.EmptyList;
import app.compat.CloudHelper;
import app.service.ServiceLocator;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.httpdns.IpInfo;

public final class DnsResolver {
    public final DnsLoggerHolder adapter;

    public DnsResolver(ServiceLocator serviceLocator) {
        this.adapter = new DnsLoggerHolder(serviceLocator);
        // Only the logger holder is kept; these three are constructed and not stored.
        new DnsConfigHolder(serviceLocator);
        new DnsLogHolder(serviceLocator);
        new DnsSettingsHolder(serviceLocator);
    }
    public final List<DnsInfo> lookup(String host) {
        DnsLoggerHolder loggerHolder = adapter;
        ServiceLocator dependencyCenter = loggerHolder.getConfig();
        LocalDnsFallback fallback = new LocalDnsFallback(loggerHolder);
        List<IpInfo> ipInfoList = dependencyCenter.lookupIpInfo(host, null, false, null, fallback);
        List dnsList;
        // An empty answer returns the shared immutable empty list, so callers must not add to the
        // result.
        if (ipInfoList.isEmpty()) {
            loggerHolder.getLogger().info("DnsNearX", "http dns lookup is empty", null);
            dnsList = EmptyList.INSTANCE;
        } else {
            loggerHolder.getLogger().info("DnsNearX" , "http dns lookup size: " + ipInfoList.size() , null);
            ArrayList<DnsInfo> result = new ArrayList<>();
            dnsList = result;
            for (IpInfo ipInfo : ipInfoList) {
                // The TTL is kept only when the record's IP passes the validity check; otherwise 0
                // is stored, and the addresses are still added.
                long ttl = CloudHelper.isValidInput(ipInfo.getIp())?ipInfo.getTtl():0L;
                Iterable addresses = ipInfo.getInetAddressList();
                // A record with no address list adds nothing. Each address with a text form
                // becomes its own entry sharing the record's TTL, weight and port, so one record
                // with two addresses yields two entries.
                if (addresses != null) {
                    for (InetAddress address : (Iterable<InetAddress>) addresses) {
                        String hostAddress = address.getHostAddress();
                        if (hostAddress != null) {
                            result.add(new DnsInfo(hostAddress , ttl , ipInfo.getWeight() , ipInfo.getPort()));
                        }
                    }
                }
            }
        }
        return dnsList;
    }

}

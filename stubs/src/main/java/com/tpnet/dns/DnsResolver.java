// Stands in for com.tpnet.dns.DnsResolver (the app's network layer): an okhttp3.Dns over the system resolver.
package com.tpnet.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

public class DnsResolver implements Dns {
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return Dns.SYSTEM.lookup(hostname);
    }
}

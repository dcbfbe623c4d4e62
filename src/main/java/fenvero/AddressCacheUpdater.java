/*
 * Keeps the cache's address list for one hostname current. It swaps in a freshly resolved list
 * only when that list differs, hands the whole shared address map to the cache's listener, and
 * then fires an optional completion callback.
 */
package fenvero;

import java.net.InetAddress;
import java.util.List;

public class AddressCacheUpdater implements Runnable {

    public final String hostname;
    public final List addresses;
    public final DnsCache.Callback callback;
    public final DnsCache cache;

    public AddressCacheUpdater(DnsCache cache,String hostname, List addresses, DnsCache.Callback callback) {
        this.cache = cache;
        this.hostname = hostname;
        this.addresses = addresses;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean equal = false;
        // Lists are compared pair by pair by textual host address, so order counts: cached [a, b]
        // against new [b, a] is a change.
        List<InetAddress> linkedAddresses = cache.addressMap.get(hostname);
        List addresses = this.addresses;
        if (linkedAddresses != null && addresses != null && linkedAddresses.size() == addresses.size()) {
            equal = true;
            for (int i = 0; i < linkedAddresses.size(); i++) {
                String ip1 = linkedAddresses.get(i).getHostAddress();
                String ip2 = ((InetAddress) addresses.get(i)).getHostAddress();
                if (!(ip1.equals(ip2))) {
                    equal = false;
                    break;
                }
            }
        }

        // A missing cached list, a null new list or a size mismatch also counts as changed, so the
        // entry is rewritten.
        if (!equal) {
            this.cache.addressMap.put(hostname, this.addresses);
            this.cache.listener.onChanged(this.cache.addressMap);
        }

        // Fires whether or not anything changed.
        if (callback != null) {
            callback.onComplete();
        }
    }
}

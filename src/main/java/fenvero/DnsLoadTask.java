/*
 * Fills a DnsCache's in-memory map and then persists it. If host.parent.cache names a file, it
 * first reads that file whole and deserializes it as a map of host name to addresses. It then
 * resolves every non-empty name from the resolver and merges the live results over the loaded
 * ones. Finally it saves the merged map through host.parent.save and notifies the optional
 * callback.
 */
package fenvero;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DnsLoadTask implements Runnable {

    public final DnsCache host;
    public final DnsCache.Callback callback;

    public DnsLoadTask(DnsCache host, DnsCache.Callback callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (host.parent.cache != null) {
            byte[] data = null;
            try {
                File dest = new File(host.parent.cache);
                // A missing file reports length 0 and then throws on open, so data is an empty
                // array; the ObjectInputStream constructor then throws on it, the exception is
                // caught, and nothing is loaded.
                data = new byte[(int) dest.length()];
                final FileInputStream inputStream = new FileInputStream(dest);

                try {
                    inputStream.read(data);
                } finally {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            Map<String, List<InetAddress>> groups = null;
            if (data != null) {
                Object object = null;
                try {
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                    ObjectInputStream oos = new ObjectInputStream(byteArrayInputStream);
                    object = oos.readObject();
                    oos.close();
                    byteArrayInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                // Any other deserialized type is ignored. The cast does not check element types.
                if(object instanceof Map){
                    groups = (Map<String, List<InetAddress>>) object;
                }
            }

            if (groups != null) {
                host.cache.putAll(groups);
            }
        }

        // Resolve every configured host name and merge the results into the cache.
        DnsCache.Resolver resolver = host.resolver;
        Objects.requireNonNull(resolver);
        HashMap<String, List<InetAddress>> resolved = new HashMap<>();
        for (String hostName : resolver.hosts) {
            if (!TextUtils.isEmpty(hostName)) {
                List<InetAddress> addresses = resolver.lookup(hostName, 2);
                // A name whose lookup returns null is skipped, so any entry loaded from the file
                // for it stays.
                if (addresses != null) {
                    resolved.put(hostName, addresses);
                }
            }
        }
        // This runs after the file load, so a fresh result replaces the stored one for the same
        // name.
        host.cache.putAll(resolved);

        // Saves the whole merged map, including names loaded from the file but not resolved this
        // time.
        host.parent.save(host.cache);

        if (callback != null) {
            callback.onFinished();
        }
    }
}

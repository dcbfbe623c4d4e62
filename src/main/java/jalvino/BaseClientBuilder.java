/*
 * Abstract base whose subclasses supply createClient; configure only keeps the given Dns in the
 * public dns field for later use.
 */
package jalvino;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Dns;

public abstract class BaseClientBuilder {
  public Dns dns;

  public abstract HttpClientBuilder createClient();

  public void configure(NetworkConfig.Builder config, HostnameVerifier hostnameVerifier,
                        Dns dns, HttpLogger logger) {
    ClientOptions opts = config.options;
    this.dns = dns;
  }
}

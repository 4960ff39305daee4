package app.dns.model;

/**
 * One record of the "dns" config: a host and its IPv4 address. DnsRecord does not extend it.
 */
public class DnsRecordBase {
    public String host;

    public String ip;
}

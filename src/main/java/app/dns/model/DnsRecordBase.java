package app.dns.model;

/**
 * Has no members, and DnsRecord does not extend it.
 */
public class DnsRecordBase {
}

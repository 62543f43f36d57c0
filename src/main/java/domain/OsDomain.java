package domain;

/**
 * The overseas account server.
 */
public class OsDomain extends DomainConfig {
    public OsDomain(String domainName) {
        super(domainName);
    }
}

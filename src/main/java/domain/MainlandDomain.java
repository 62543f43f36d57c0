package domain;

/**
 * The mainland account server.
 */
public class MainlandDomain extends DomainConfig {
    public MainlandDomain(String domainName) {
        super(domainName);
    }
}

package domain;

import api.ApiUrls;

/**
 * The account server the SDK talks to: a base URL (AccountConfig's appId, or DOMAIN_NAME /
 * OS_DOMAIN_NAME from user.properties). Setting a domain points every ApiUrls entry at it.
 */
public abstract class DomainConfig {
    public static DomainConfig current;

    public final String domainName;

    protected DomainConfig(String domainName) {
        this.domainName = domainName;
    }

    public static void setDomain(DomainConfig domain) {
        // current changes before the URLs do. A null argument throws here, with current already
        // set to null.
        current = domain;
        ApiUrls.setBaseUrl(domain.domainName);
    }
}

package cert;

import java.security.cert.CertStoreParameters;

import store.CertStoreExtension;

/**
 * Redeclaring clone as public and abstract forces concrete subclasses to supply a public clone.
 */
public abstract class CertStoreParamsAbstract implements CertStoreParameters, CertStoreExtension {
	
	abstract public Object clone();
	
}

/*
 * Joins JCA and Bouncy Castle store-parameter interfaces; subclasses supply clone.
 */
package cert;

import java.security.cert.CertStoreParameters;

import org.bouncycastle.x509.X509StoreParameters;

public abstract class CertStoreParamsAbstract implements CertStoreParameters, X509StoreParameters {
	
	abstract public Object clone();
	
}

/*
 * Base for JCA CertStore parameters whose subclasses must implement clone.
 */
package cert;

import java.security.cert.CertStoreParameters;

public abstract class CertStoreParamsBase implements CertStoreParameters {

	abstract public Object clone();
	
}

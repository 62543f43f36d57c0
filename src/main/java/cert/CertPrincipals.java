/*
 * Reads the issuer and subject names of an X509Certificate by re-parsing its DER-encoded TBS part
 * with Bouncy Castle and wrapping the name in a CertPrincipal. Both methods take the same steps.
 * An IOException from parsing becomes a CertificateEncodingException, so callers handle one
 * checked exception.
 */
package cert;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Primitive;

import org.bouncycastle.asn1.x509.TBSCertificateStructure;
import org.bouncycastle.asn1.x509.X509Name;

/**
* Utility methods for reading the issuer and subject principals of X509 certificates.
*/
public abstract class CertPrincipals {

    public static CertPrincipal issuerPrincipal(X509Certificate cert) throws CertificateEncodingException {
        
        try {
            
            // getTBSCertificate can itself throw CertificateEncodingException, which passes
            // straight through.
            final var tbsCert = TBSCertificateStructure.getInstance(ASN1Primitive.fromByteArray(cert.getTBSCertificate()));
            
            return new CertPrincipal(X509Name.getInstance(tbsCert.getIssuer()));
        }
        catch (IOException err) {

            throw new CertificateEncodingException(err.toString());
        }
    }

    public static CertPrincipal subjectPrincipal(X509Certificate cert) throws CertificateEncodingException {
    
        try {
            
            final var tbsCert = TBSCertificateStructure.getInstance(ASN1Primitive.fromByteArray(cert.getTBSCertificate()));
         
            return new CertPrincipal(X509Name.getInstance(tbsCert.getSubject()));
        }
        catch (IOException err) {

            throw new CertificateEncodingException(err.toString());
        }
    }
    
    
}

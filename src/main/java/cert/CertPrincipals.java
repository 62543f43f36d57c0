package cert;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import asn1.Asn1Parser;

import x509.Asn1Encodable;
import x509.TbsCertificate;

/**
* Utility methods for reading the issuer and subject principals of X509 certificates.
*/
public abstract class CertPrincipals {

    /**
     * Parses the DER TBS bytes; a parse IOException becomes CertificateEncodingException carrying
     * only its text, while one thrown by getTBSCertificate passes through unchanged.
     */
    public static CertPrincipal issuerPrincipal(X509Certificate cert) throws CertificateEncodingException {
        
        try {
            
            final var tbsCert = TbsCertificate.getInstance(Asn1Parser.fromByteArray(cert.getTBSCertificate()));
            
            return new CertPrincipal(Asn1Encodable.getInstance(tbsCert.getIssuer()));
        }
        catch (IOException err) {

            throw new CertificateEncodingException(err.toString());
        }
    }

    /**
     * Same parsing as issuerPrincipal, reading the subject field instead.
     */
    public static CertPrincipal subjectPrincipal(X509Certificate cert) throws CertificateEncodingException {
    
        try {
            
            final var tbsCert = TbsCertificate.getInstance(Asn1Parser.fromByteArray(cert.getTBSCertificate()));
         
            return new CertPrincipal(Asn1Encodable.getInstance(tbsCert.getSubject()));
        }
        catch (IOException err) {

            throw new CertificateEncodingException(err.toString());
        }
    }
    
    
}

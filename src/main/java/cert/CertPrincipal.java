package cert;

import java.io.IOException;
import java.security.Principal;

import org.bouncycastle.asn1.x500.X500Name;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;

import org.bouncycastle.asn1.x509.X509Name;

/**
* Utility class for converting ASN1Objects into X509 name objects.
*/
public class CertPrincipal extends X509Name implements Principal {

    /**
     * Base constructor.
     * 
     * @param seq an ASN.1 sequence holder containing the principal encoding.
     */
    public CertPrincipal(X500Name seq) {
        // Throws ClassCastException unless the primitive is a sequence.
        super((ASN1Sequence) seq.toASN1Primitive());
    }

    /**
     * Base constructor.
     * 
     * @param seq an ASN.1 Sequence object describing the principal.
     */
    public CertPrincipal(X509Name seq) {
        super((ASN1Sequence) seq.toASN1Primitive());
    }

    public CertPrincipal(byte[] der) throws IOException {
        // Only the first object in der is read; it must be a sequence.
        super(parseSequence(new ASN1InputStream(der)));
    }

    /**
     * IllegalArgumentException becomes IOException, so callers handle one checked type.
     */
    public static ASN1Sequence parseSequence(ASN1InputStream asn1) throws IOException {
        
        try {
            return ASN1Sequence.getInstance(asn1.readObject());
        }
        catch(IllegalArgumentException err) {
            
            throw new IOException("not an ASN.1 Sequence: " + err);
        }
    }

    /**
     * Principal's getEncoded cannot throw IOException, so it is rethrown unchecked.
     */
    @Override
    public byte[] getEncoded() {
        
        try {
            return getEncoded("DER");
        }
        catch (IOException err) {
            
            throw new RuntimeException(err.toString());
        }
    }

    @Override
    public String getName() {
        return this.toString();
    }
}

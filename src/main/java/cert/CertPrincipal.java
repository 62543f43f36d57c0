package cert;

import java.io.IOException;
import java.security.Principal;

import holder.AsnEncodableHolder;

import asn1.Asn1InputStream;
import asn1.Asn1Sequence;

import x509.Asn1Encodable;

/**
* Utility class for converting ASN1Objects into X509 name objects.
*/
public class CertPrincipal extends Asn1Encodable implements Principal {

    /**
     * Base constructor.
     * 
     * @param seq an ASN.1 sequence holder containing the principal encoding.
     */
    public CertPrincipal(AsnEncodableHolder seq) {
        // Throws ClassCastException unless the primitive is a sequence.
        super((Asn1Sequence) seq.toPrimitive());
    }

    /**
     * Base constructor.
     * 
     * @param seq an ASN.1 Sequence object describing the principal.
     */
    public CertPrincipal(Asn1Encodable seq) {
        super((Asn1Sequence) seq.toAsn1Primitive());
    }

    public CertPrincipal(byte[] der) throws IOException {
        // Only the first object in der is read; it must be a sequence.
        super(parseSequence(new Asn1InputStream(der)));
    }

    /**
     * IllegalArgumentException becomes IOException, so callers handle one checked type.
     */
    public static Asn1Sequence parseSequence(Asn1InputStream asn1) throws IOException {
        
        try {
            return Asn1Sequence.getInstance(asn1.readObject());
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
            return encode("DER");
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

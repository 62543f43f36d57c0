/*
 * Converts qTESLA keys between Bouncy Castle key objects and their standard encodings as a JCA
 * KeyFactorySpi. Private keys travel as PKCS#8 and public keys as X.509 SubjectPublicKeyInfo. The
 * engineGenerate methods parse the encoded spec into the ASN.1 info structure and hand it to
 * generatePrivate or generatePublic, which wrap it in the matching Bouncy Castle key class.
 * engineGetKeySpec goes the other way, using each key's getEncoded output, and parse failures
 * surface as InvalidKeySpecException carrying only the cause's text.
 */
package crypto.qtesla;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;

import org.bouncycastle.jcajce.provider.util.AsymmetricKeyInfoConverter;
import org.bouncycastle.pqc.jcajce.provider.qtesla.BCqTESLAPrivateKey;
import org.bouncycastle.pqc.jcajce.provider.qtesla.BCqTESLAPublicKey;

import org.bouncycastle.asn1.ASN1Primitive;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

public class QTeslaKeyFactory
    extends KeyFactorySpi
    implements AsymmetricKeyInfoConverter
{
    @Override
    public final KeySpec engineGetKeySpec(Key key, Class family)
        throws InvalidKeySpecException
    {
        if (key instanceof BCqTESLAPrivateKey)
        {
            // True only when family is PKCS8EncodedKeySpec or a subclass of it, so asking a
            // private key for the general KeySpec falls through to the error at the end.
            if (PKCS8EncodedKeySpec.class.isAssignableFrom(family))
            {
                return new PKCS8EncodedKeySpec(key.getEncoded());
            }
        }
        else if (key instanceof BCqTESLAPublicKey)
        {
            // Same rule for public keys: only X509EncodedKeySpec or a subclass of it matches.
            if (X509EncodedKeySpec.class.isAssignableFrom(family))
            {
                return new X509EncodedKeySpec(key.getEncoded());
            }
        }
        else
        {
            throw new InvalidKeySpecException("Unsupported key type: " + key.getClass() + ".");
        }

        // Reached when the key type is supported but the requested family is not, for example a
        // public key asked for a PKCS8EncodedKeySpec.
        throw new InvalidKeySpecException("Unknown key specification: " + family + ".");
    }

    @Override
    public final Key engineTranslateKey(Key key)
        throws InvalidKeyException
    {
        // No conversion happens: a supported key comes back as the same object, and any other key
        // type is rejected rather than re-encoded.
        if (!(key instanceof BCqTESLAPrivateKey) && !(key instanceof BCqTESLAPublicKey))
        {
            throw new InvalidKeyException("Unsupported key type");
        }

        return key;
    }

    @Override
    public PrivateKey generatePrivate(PrivateKeyInfo keyInfo)
        throws IOException
    {
        return new BCqTESLAPrivateKey(keyInfo);
    }

    @Override
    public PublicKey generatePublic(SubjectPublicKeyInfo keyInfo)
        throws IOException
    {
        return new BCqTESLAPublicKey(keyInfo);
    }

    @Override
    public PrivateKey engineGeneratePrivate(KeySpec keySpec)
        throws InvalidKeySpecException
    {
        if (keySpec instanceof PKCS8EncodedKeySpec)
        {
            byte[] encoding = ((PKCS8EncodedKeySpec)keySpec).getEncoded();
            try
            {
                // The bytes are first parsed as a generic ASN.1 object and then read as
                // PrivateKeyInfo, so malformed DER or a wrong structure throws here.
                PrivateKeyInfo keyInfo = PrivateKeyInfo.getInstance(ASN1Primitive.fromByteArray(encoding));
                return generatePrivate(keyInfo);
            }
            catch (Exception e)
            {
                // Every failure, including an IOException from key construction, becomes the one
                // exception type the SPI declares, keeping only the cause's toString text.
                throw new InvalidKeySpecException(e.toString());
            }
        }
        throw new InvalidKeySpecException(
            "Unsupported key specification: "
                + keySpec.getClass() + ".");
    }

    @Override
    public PublicKey engineGeneratePublic(KeySpec keySpec)
        throws InvalidKeySpecException
    {
        if (keySpec instanceof X509EncodedKeySpec)
        {
            byte[] encoding = ((X509EncodedKeySpec)keySpec).getEncoded();
            try
            {
                // Unlike the private path, SubjectPublicKeyInfo.getInstance is given the raw bytes
                // directly.
                SubjectPublicKeyInfo keyInfo = SubjectPublicKeyInfo.getInstance(encoding);
                return generatePublic(keyInfo);
            }
            catch (Exception e)
            {
                throw new InvalidKeySpecException(e.toString());
            }
        }
        // Any other spec type, including a PKCS8EncodedKeySpec, is rejected here.
        throw new InvalidKeySpecException(
            "Unknown key specification: "
                + keySpec + ".");
    }
}

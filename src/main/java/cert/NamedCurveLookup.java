package cert;

import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;

import org.bouncycastle.crypto.ec.CustomNamedCurves;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public abstract class NamedCurveLookup {

    /**
     * Finds a named curve by its name, or failing that by reading the name as an OID.
     * 
     * @param n the name of the curve requested
     * @return an ECNamedCurveParameterSpec, or null if no curve is known
     */
    public static ECNamedCurveParameterSpec lookupCurve(String n) {
      
    	var spec = CustomNamedCurves.getByName(n);
        
    	if (spec == null) {
    		try {
    			spec = CustomNamedCurves.getByOID(new ASN1ObjectIdentifier(n));
    		}
    	    catch (IllegalArgumentException err) {
    	    	return null;
    	    }
    	}
        
    	if (spec == null) {
    		return null;
    	}
      
    	return new ECNamedCurveParameterSpec(n, spec.getCurve(), spec.getG(), spec.getN(), spec.getH(), spec.getSeed());
    }
}

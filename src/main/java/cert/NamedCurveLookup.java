package cert;

import ecspec.CurveSpec;

import crypto.oid.NamedCurveRegistry;

import asn1.Oid;

public abstract class NamedCurveLookup {

    /**
     * Finds a named curve by its name, or failing that by reading the name as an OID.
     * 
     * @param n the name of the curve requested
     * @return a CurveSpec, or null if no curve is known
     */
    public static CurveSpec lookupCurve(String n) {
      
    	var spec = NamedCurveRegistry.getByName(n);
        
    	if (spec == null) {
    		try {
    			spec = NamedCurveRegistry.getByOid(new Oid(n));
    		}
    	    catch (IllegalArgumentException err) {
    	    	return null;
    	    }
    	}
        
    	if (spec == null) {
    		return null;
    	}
      
    	return new CurveSpec(n, spec.getCurve(), spec.getG(), spec.getN(), spec.getH(), spec.getSeed());
    }
}

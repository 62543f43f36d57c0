package crypto.oid;

import java.util.Enumeration;

import v2.b0_2;
import v2.h_2;
import v2.r1_2;
import v2.s_2;
import v2.u_2;
import v2.v1_2;
import v2.v_2;
import v2.y_2;

public class OidValuePair extends s_2{

    public u_2 oid;
    public v_2 value;

    public OidValuePair(b0_2 sequence){
        Enumeration e = sequence.x();

        // The sequence holds the value first and the oid second. A wrong element type throws
        // ClassCastException, and a short sequence throws NoSuchElementException.
        value = (v_2) e.nextElement();
        oid = (u_2) e.nextElement();
    }

    public OidValuePair(byte[] value, u_2 oid){
        this.value  = new r1_2(value);
        this.oid    = oid;
    }

    public static OidValuePair getInstance(Object obj)
    {
        if (obj instanceof OidValuePair)
        {
            return (OidValuePair) obj;
        }
        else if (obj != null)
        {
            return new OidValuePair(b0_2.u( obj));
        }

        // Null input returns null.
        return null;
    }


    @Override
    public y_2 b() {
        h_2 vector = new h_2(2);
        // The write order matches the read order in the constructor, so encoding and parsing stay
        // symmetric.
        vector.a(this.value);
        vector.a(this.oid);
        return new v1_2(vector);
    }

    public u_2 getOid(){
        return this.oid;
    }

    public byte[] getValueBytes(){
        return org.bouncycastle.util.a_2.h(this.value.v());
    }
}

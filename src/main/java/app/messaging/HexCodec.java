package app.messaging;

public abstract class HexCodec {

    public static char[] hexDigitsArray = {'0', '1', '2', '3',
                               '4', '5', '6', '7',
                               '8', '9', 'A', 'B',
                               'C', 'D', 'E', 'F'};

    // Lookup Table of all hex digits (0,1,2 .. A,B,C,D,E,F)
    public static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

    /**
     * Used to convert a 'raw' hex string to a byte[] of corresponding size.
     * @param s The 'raw' string containing hex values.
     * @return Returns a byte array created representing the given hex string.
     */
    public static byte[] hexToBytes(String s){
        if (s ==null || "".equals(s)) {
            return null;
        }
        // An odd-length string drops its final character, e.g. "ABC" gives one byte.
        byte[] bytes = new byte[s.length()/2];
        char[] chars =s.toCharArray();
        for (int i= 0; i < bytes.length; i++) {
            bytes[i] = (byte)(hexCharToNibble(chars[i * 2]) << 4 | hexCharToNibble(chars[i * 2 + 1]));
        }
        return bytes;
    }

    /**
     * Converts an upper-case hex digit to its value, or -1 if it is not one.
     */
    public static byte hexCharToNibble(char c){
        // Lower-case digits are not accepted. Callers must pass upper-case hex.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }


    public static int bytesToInt(byte[] bytes, int byteCount){
        if (byteCount == 1){
            // Masking with 0xFF reads each byte as unsigned, so 0xFF gives 255, not -1.
            return bytes[0]&0xFF;
        } else if(byteCount == 2){
            return (bytes[0]&0xFF)<<8 | (bytes[1]&0xFF) ;
        } else if (byteCount == 4){
            // Big-endian: {0x00,0x00,0x00,0x3C} gives 60. A first byte of 0x80 or more gives a
            // negative int.
            return (bytes[0]&0xFF)<<24 | (bytes[1]&0xFF)<<16| (bytes[2]&0xFF)<<8 | (bytes[3]&0xFF);
        } else if(byteCount == 6){
            return (bytes[1]&0xFF)<<32 | (bytes[0]&0xFF)<<40|(bytes[2]&0xFF)<<24 | (bytes[3]&0xFF)<<16 | (bytes[4]&0xFF)<<8  | (bytes[5]&0xFF);
        }else if(byteCount == 8){
            return (bytes[0]&0xFF)<<56 | (bytes[1]&0xFF)<<48|(bytes[2]&0xFF)<<40 | (bytes[3]&0xFF)<<32 | (bytes[4]&0xFF)<<24  | (bytes[5]&0xFF)<<16 | (bytes[6]&0xFF)<<8 | (bytes[7]&0xFF);
        }else{
            // Any unsupported count returns -1, which a caller cannot tell apart from a decoded
            // -1.
            return -1;
        }
    }

}

/*
 * Encodes bytes as Base32 text using a caller-supplied alphabet. Input is taken in 5-byte blocks
 * of 40 bits, each split into eight 5-bit values that index the alphabet. A short last block is
 * zero-filled, and only the characters it needs are written, with '=' filling the rest when
 * padding is on. Letters are lowered after lookup when lowerCase is set.
 */
package util;

import java.io.ByteArrayOutputStream;

public class Base32Encoder {

    /**
     * Needs at least 32 characters; each 5-bit value from 0 to 31 picks one.
     */
    public String alphabet;
    public boolean padded;
    public boolean lowerCase;
    
    
    public Base32Encoder(String alphabet, boolean padded, boolean lowerCase) {
        this.alphabet = alphabet;
        this.padded = padded;
        this.lowerCase = lowerCase;
    }
    
    // number of '=' characters for a group built from the given count of input bytes
    public static int getPadding(int numBytesRead) {
        // n bytes carry 8n bits and need ceil(8n/5) of the 8 characters, so the rest is padding:
        // for n=2, 16 bits need 4 characters, leaving 4.
        return switch (numBytesRead) {
            case 5 -> 0;
            case 4 -> 1;
            case 3 -> 3;
            case 2 -> 4;
            case 1 -> 6;
            default -> -1;
        };
    }
    
    /**
     * Encoding source bytes.
     *
     * @param src - source bytes
     * @return - the encoded string 
     */
    public String encode(byte [] src) {
        
        final var baos = new ByteArrayOutputStream();
        
        // Rounds up to whole blocks: 7 bytes give (7+4)/5 = 2 blocks, and empty input gives 0
        // blocks and an empty string.
        final var srcPadded = (src.length + 4) / 5;
        
        for (int i = 0; i < srcPadded; i++) {
        
            final short [] bytes = new short [5];
            final int [] groups = new int[8];
            
            int numBytesRead = 5;
            
            // group 5 bytes for each cycle
            for (int j = 0; j < 5; j++) {
                
                final int index = (i * 5) + j;
                
                if (index < src.length) {
                    bytes[j] = (short) (src[index] & 0xff);
                }
                else {
                    bytes[j] = 0;
                    // numBytesRead ends as the real byte count of the block, 1 to 5, since a block
                    // is entered only when its first byte exists.
                    numBytesRead--;
                }
            }
            
            final int padding = getPadding(numBytesRead);
            
            // Bits are taken most significant first: groups[0] is the top 5 bits of byte 0, and
            // groups[1] is its low 3 bits followed by the top 2 of byte 1, and so on. Each value
            // is masked to 0 to 31, so the byte cast never changes it.
            groups[0] = (byte) (0x1f & (bytes[0] >> 3));
            groups[1] = (byte) (((bytes[0] & 0x07) << 2) | ((bytes[1] >> 6) & 0x03));
            groups[2] = (byte) (0x1f & (bytes[1] >> 1));
            groups[3] = (byte) (((bytes[1] & 0x01) << 4) | ((bytes[2] >> 4) & 0x0f));
            groups[4] = (byte) (0x1f & (((bytes[2] & 0x0f) << 1) | ((bytes[3] >> 7) & 0x01)));
            groups[5] = (byte) (0x1f & (bytes[3] >> 2));
            groups[6] = (byte) (0x1f & (((bytes[3] & 0x03) << 3) | ((bytes[4] >> 5) & 0x07)));
            groups[7] = (byte) (0x1f & bytes[4]);
            
            for (int j = 0; j < 8 - padding; j++) {
               
                var b32 = alphabet.charAt(groups[j]);
                
                if (lowerCase) {
                    b32 = Character.toLowerCase(b32);
                }
                
                baos.write(b32);
            }
            
            if (padded) {
                
                for (int j = 8 - padding; j < 8; j++) {
                    baos.write('=');
                }
            }
        }
        
        // write(int) keeps the low 8 bits of each char, and the bytes are decoded with the default
        // charset.
        return new String(baos.toByteArray());
    }

}

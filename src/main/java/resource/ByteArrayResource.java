/*
 * Wraps a byte array as a Glide Resource whose size is the array length; get returns the stored
 * array itself, and recycle releases nothing.
 */
package resource;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

public class ByteArrayResource implements Resource {

    public final byte [] bytes;
    
    public ByteArrayResource(byte[] bytes) {
        
        // Null is rejected here, so getSize and get never see a null array.
        this.bytes = Preconditions.checkNotNull(bytes);
    }
    
    @Override
    public int getSize() {
        
        return bytes.length;
    }

    @Override
    public Class getResourceClass() {
        
        return byte[].class;
    }

    @Override
    public byte[] get() {

        return bytes;
    }

    @Override
    public void recycle() {
        
        // DO NOTHING
    }
    
}

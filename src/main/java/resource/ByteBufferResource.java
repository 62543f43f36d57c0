/*
 * Lets Glide read a ByteBuffer again from its start. rewindAndGet resets the position to 0 and
 * returns the same buffer. The nested factory, declared for ByteBuffer data, wraps each buffer it
 * is given.
 */
package resource;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import com.bumptech.glide.load.data.DataRewinder;

public class ByteBufferResource implements DataRewinder{

    public final ByteBuffer buffer;
    
    public ByteBufferResource(ByteBuffer buffer) {
        this.buffer = buffer;
    }
    
    @Override
    public void cleanup() {
        // DO nothing
    }

    /**
     * Only the position is reset; the limit and contents stay, so the same bytes up to the limit
     * are read again.
     */
    @Override
    public ByteBuffer rewindAndGet() {
        
        ((Buffer) buffer).position(0);
        return buffer;
    }
    
    /**
     * A factory to create {@link ByteBufferResource}
     *
     */
    public static class ByteBufferResourceFactory implements DataRewinder.Factory {

        @Override
        public Class getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public DataRewinder build(Object data) {
            // data must be a ByteBuffer, matching getDataClass; any other type fails the cast.
            return wrap((ByteBuffer) data);
        }
        
        public DataRewinder wrap(ByteBuffer buffer) {
            return new ByteBufferResource( buffer);
        }
        
    }
}

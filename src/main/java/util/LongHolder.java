/*
 * Mutable holder for a long value, starting at 0 by default.
 */
package util;

public class LongHolder {

    public long value ;
    
    public LongHolder() {
       this(0L);
    }
    
    public LongHolder(long value) {
        this.value = value;
    }
}

/*
 * File helpers that swallow errors. readText reads a whole file into a String and returns null if
 * opening or reading fails. closeQuietly closes any Closeable, ignoring null and IOException. Both
 * pass caught errors to logIgnored, which does nothing with them.
 */
package util;

import java.io.CharArrayWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

public abstract class FileUtils {

    // read a full text
    public static String readText(File any) {
        
        var text = (String) null;
        
        var reader = (Reader) null;
        
        try {
            
            final var read = 8192;
            
            // FileReader decodes with the default charset.
            reader = new FileReader(any);
            
            var partial = new char [read];
            
            var amount = 0;
            var caw = new CharArrayWriter();
            
            // read returns -1 at end of stream, which ends the loop; only the amount filled on
            // each pass is copied.
            while ((amount = reader.read(partial)) > 0) {
                caw.write(partial, 0, amount);
            }
            
            text = caw.toString();
        }
        catch (Exception err) {
            
            logIgnored(err);
        }
        finally {
            
            // The reader is closed even after a failure, and an error on close does not discard
            // text already read.
            if (reader != null) {
            
                try {
                    reader.close();
                }
                catch (Exception err) {
                    
                    logIgnored(err);
                }
            }
        }
        
        return text;
    }
    
    public static void closeQuietly(Closeable closeable) {
        
        try {
        
            if (closeable != null) {
                closeable.close();
            }
        }
        catch(IOException err) {
            
            logIgnored(err);
        }
    }

    public static void logIgnored(Throwable err) {
        // errors are deliberately ignored
    }
}

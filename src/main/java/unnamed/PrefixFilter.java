/*
 * Filename filter accepting names that start with the prefix; setPrefix must run first, or accept
 * throws NullPointerException.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

class PrefixFilter implements FilenameFilter
{
    String prefix;
    
    public void setPrefix(final String prefix) {
        this.prefix = prefix;
    }
    
    @Override
    public boolean accept(final File dir, final String filename) {
        return filename.startsWith(this.prefix);
    }
}

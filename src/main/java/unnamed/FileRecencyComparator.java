/*
 * Orders files newest first by modification time; equal times compare as 0, and no long difference
 * is cast to int.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

class FileRecencyComparator implements Comparator<File>
{
    @Override
    public int compare(final File lhs, final File rhs) {
        return compareByModified(lhs, rhs);
    }
    
    public int compareByModified(final File lhs, final File rhs) {
        return (lhs.lastModified() > rhs.lastModified()) ? -1 : ((lhs.lastModified() < rhs.lastModified()) ? 1 : 0);
    }
}

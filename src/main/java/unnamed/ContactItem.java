package unnamed;

import android.graphics.Bitmap;

import java.lang.ref.Reference;

/**
 * One contact of the people widget. The photo is held weakly and loaded again once collected,
 * unless an earlier load found none (needsPhoto false). Identity is the contact id alone.
 */
public class ContactItem {
    long id;
    String displayName;
    Reference<Bitmap> photo;
    boolean needsPhoto = true;

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        return id == ((ContactItem) obj).id;
    }
}

package unnamed;

import android.os.Bundle;

public abstract class y {
    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean a() {
        return false;
    }

    public abstract <D> ag<D> a(int id, Bundle args, z<D> loaderCallback);
}

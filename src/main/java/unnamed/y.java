/*
 * Base type whose a() answers false unless overridden and whose subclasses create support Loaders.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

public abstract class y {
    public boolean a() {
        return false;
    }

    public abstract <D> Loader<D> a(int id, Bundle args, LoaderManager.LoaderCallbacks<D> loaderCallback);
}

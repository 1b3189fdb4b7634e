package unnamed;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * A loader whose result passes through setResult: deliverResult hands the loaded data to
 * setResult, which subclasses may keep, and the base setResult passes it to the listener.
 */
public abstract class AsyncListLoader<D> extends AsyncTaskLoader<D> {

    public AsyncListLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(D data) {
        setResult(data);
    }

    public void setResult(D data) {
        super.deliverResult(data);
    }
}

/*
 * Abstract, chaining fragment transaction type. Most of its methods take a fragment, a container
 * id or a tag and return the same type, and two methods return an int.
 */
package unnamed;

import android.support.v4.app.Fragment;

public abstract class FragmentTransaction {
    public abstract FragmentTransaction a(int containerViewId, Fragment fragment, String tag);

    public abstract FragmentTransaction a(Fragment fragment);

    public abstract int a();

    public abstract FragmentTransaction b(Fragment fragment);

    public abstract FragmentTransaction add(Fragment fragment, String tag);

    public abstract int b();
}

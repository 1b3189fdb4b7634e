package unnamed;

import org.ralmebex.enlaunch.launcher.R;

/**
 * Registered by the launcher under id 2001 so the drawer's views can reach the drag layer, which
 * starts and tracks every drag. It adds no view of its own.
 */
public class DraggerFragment extends Fragment2 {
    private DropListener dragger;

    /**
     * Looked up on first use: the fragment is added before the launcher finds the drag layer.
     */
    public DropListener getDragger() {
        if (dragger == null) {
            dragger = (DropListener) getActivity().findViewById(R.id.drag_layer);
        }
        return dragger;
    }
}

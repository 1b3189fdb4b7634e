/*
 * Tests ActivityHelper, the delegate EnHomeActivity returns from getDelegate, as a host for
 * Fragment2 objects. Recorder logs each lifecycle callback it receives and keeps one string in its
 * saved state. The first test adds a fragment by class and id and checks that its view goes into
 * the container and its callbacks follow the activity. It then checks that the saved state reaches
 * a new fragment added under the same id, and that removal destroys it. The second test recreates
 * the activity and checks that only the fragment marked retained survives, rebound to the new
 * activity through the same helper.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityHelperTest {

    /**
     * onCreateView returns a TextView so the test can find the fragment's view as the container's
     * child.
     */
    public static class Recorder extends Fragment2 {
        final List<String> events = new ArrayList<String>();
        String text;

        @Override
        public void attach(EnHomeActivity activity) {
            super.attach(activity);
            events.add("attach");
        }

        @Override
        public void onCreate(Bundle savedState) {
            super.onCreate(savedState);
            events.add("create");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
            return new TextView(getActivity());
        }

        @Override
        public void onRestoreState(Bundle state) {
            // On a first add there is no saved state, so this logs "restore null". After
            // recreation it reads back the value stored under "text" by onSaveInstanceState.
            text = state == null ? null : state.getString("text");
            events.add("restore " + text);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            outState.putString("text", text);
        }

        @Override
        public void onStart() {
            super.onStart();
            events.add("start");
        }

        @Override
        public void onResume() {
            super.onResume();
            events.add("resume");
        }

        @Override
        public void onPause() {
            super.onPause();
            events.add("pause");
        }

        @Override
        public void onStop() {
            super.onStop();
            events.add("stop");
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            events.add("destroy");
        }
    }

    @Test
    public void fragmentFollowsTheActivityAndGetsItsStateBackById() {
        ActivityController<EnHomeActivity> controller =
                Robolectric.buildActivity(EnHomeActivity.class).setup();
        EnHomeActivity activity = controller.get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        // Adding by class under id 7 runs attach, create, restore, start and resume in that order,
        // as the next assertions expect.
        Recorder fragment = activity.getDelegate().addFragment(container, Recorder.class, 7L);
        assertSame(fragment.getView(), container.getChildAt(0));
        assertSame(fragment, activity.getDelegate().findFragmentById(7L));
        assertEquals("[attach, create, restore null, start, resume]", fragment.events.toString());

        fragment.text = "kept";
        Bundle saved = new Bundle();
        // State is saved before teardown so that the bundle holds "kept" under the fragment's id.
        controller.saveInstanceState(saved).pause().stop().destroy();
        // subList(5, …) skips the five events logged while the fragment was added.
        assertEquals("[pause, stop, destroy]",
                fragment.events.subList(5, fragment.events.size()).toString());
        // Destroying the activity also takes the fragment's view out of the container.
        assertEquals(0, container.getChildCount());

        // The saved bundle is passed to setup, so when a fragment is added again under id 7 it is
        // handed that state and "kept" comes back.
        EnHomeActivity second = Robolectric.buildActivity(EnHomeActivity.class).setup(saved).get();
        FrameLayout newContainer = new FrameLayout(second);
        Recorder restored = second.getDelegate().addFragment(newContainer, Recorder.class, 7L);
        assertEquals("kept", restored.text);

        // Removing the fragment unregisters its id, detaches its view and ends with destroy, as
        // the three assertions check.
        second.getDelegate().removeFragment(restored);
        assertNull(second.getDelegate().findFragmentById(7L));
        assertEquals(0, newContainer.getChildCount());
        assertEquals("destroy", restored.events.get(restored.events.size() - 1));
    }

    @Test
    public void onlyRetainedFragmentsSurviveRecreationAndMoveToTheNewActivity() {
        ActivityController<EnHomeActivity> controller =
                Robolectric.buildActivity(EnHomeActivity.class).setup();
        ActivityHelper helper = controller.get().getDelegate();
        Recorder retained = new Recorder();
        retained.setRetainInstance(true);
        // A null container means no view is placed. Id 9 is retained and id 8 is not, so recreate
        // can tell them apart.
        helper.addFragment(null, retained, 9L);
        helper.addFragment(null, new Recorder(), 8L);

        controller.recreate();
        EnHomeActivity recreated = controller.get();

        // The same helper object serves the recreated activity, so fragment lookups carry over.
        assertSame(helper, recreated.getDelegate());
        assertSame(retained, helper.findFragmentById(9L));
        // The retained fragment is rebound to the new activity instance.
        assertSame(recreated, retained.getActivity());
        assertNull(helper.findFragmentById(8L));
    }
}

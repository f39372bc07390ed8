/*
 * Reports an activity's lifecycle as Lifecycle events from a UI-less fragment added to it under a
 * fixed tag. The fragment's own callbacks follow the host activity's. dispatch hands each event to
 * the activity's LifecycleRegistry when the activity is a LifecycleRegistryOwner, or a
 * LifecycleOwner whose lifecycle is a LifecycleRegistry; any other activity gets nothing. Create,
 * start and resume also reach the optional listener, before the Lifecycle event, and onDestroy
 * drops the listener.
 */
package android.arch.lifecycle;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

/**
 * Headless fragment attached to an activity that reports the activity's lifecycle events
 * to its Lifecycle and to an optional listener.
 */
public class ReportFragment extends Fragment {
    private static final String REPORT_FRAGMENT_TAG = "android.arch.lifecycle"
            + ".LifecycleDispatcher.report_fragment_tag";
    private LifecycleListener listener;

    public static void injectIfNeededIn(Activity activity) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        // The tag lookup keeps a single fragment per activity when this is called more than once.
        if (fragmentManager.findFragmentByTag(REPORT_FRAGMENT_TAG) == null) {
            fragmentManager.beginTransaction().add(new ReportFragment(), REPORT_FRAGMENT_TAG)
                    .commit();
            // Runs the add at once, so get(activity) called right after returns the fragment
            // instead of null.
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * Returns null if injectIfNeededIn has not yet run for this activity.
     */
    static ReportFragment get(Activity activity) {
        return (ReportFragment) activity.getFragmentManager()
                .findFragmentByTag(REPORT_FRAGMENT_TAG);
    }

    private void dispatchOnCreate(LifecycleListener listener) {
        if (listener != null) {
            listener.onCreate();
        }
    }

    private void dispatchOnStart(LifecycleListener listener) {
        if (listener != null) {
            listener.onStart();
        }
    }

    private void dispatchOnResume(LifecycleListener listener) {
        if (listener != null) {
            listener.onResume();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dispatchOnCreate(listener);
        dispatch(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        dispatchOnStart(listener);
        dispatch(Lifecycle.Event.ON_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchOnResume(listener);
        dispatch(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatch(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onStop() {
        super.onStop();
        dispatch(Lifecycle.Event.ON_STOP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispatch(Lifecycle.Event.ON_DESTROY);
        // Cleared after ON_DESTROY so the destroyed fragment holds no listener.
        listener = null;
    }

    private void dispatch(Lifecycle.Event event) {
        Activity activity = getActivity();
        if (activity instanceof LifecycleRegistryOwner) {
            ((LifecycleRegistryOwner) activity).getLifecycle().handleLifecycleEvent(event);
            // Returning here keeps an activity that is both kinds of owner from getting the event
            // twice.
            return;
        }

        if (activity instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
            if (lifecycle instanceof LifecycleRegistry) {
                ((LifecycleRegistry) lifecycle).handleLifecycleEvent(event);
            }
        }
    }

    void setListener(LifecycleListener listener) {
        this.listener = listener;
    }

    /**
     * Has no pause or stop methods; ProcessLifecycleOwner takes those from Application callbacks.
     */
    interface LifecycleListener {
        void onCreate();

        void onStart();

        void onResume();
    }
}

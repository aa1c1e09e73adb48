package me.galterix.sbeauty.lifecycle;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A fragment without a view, added by {@link LifeCycleFactory} to a FragmentManager so that the
 * host's lifecycle reaches the listeners. For a fragment host it sits in the child manager, where
 * onActivityCreated and onDestroyView follow the host's view.
 */
public class LifeCycleFragment extends Fragment {
    /**
     * One lifecycle per fragment, so each host keeps its own listeners.
     */
    private final ActivityFragmentLifeCycle lifeCycle = new ActivityFragmentLifeCycle();

    public LifeCycle getLifeCycle() {
        return lifeCycle;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated comes after the view is created, so it is reported as view creation.
        lifeCycle.onViewCreated();
    }

    @Override
    public void onStart() {
        super.onStart();
        lifeCycle.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        lifeCycle.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        lifeCycle.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        lifeCycle.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the view ends here. Listeners stay until onDestroy.
        lifeCycle.onViewDestroyed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The last event the listeners get from this host.
        lifeCycle.onDestroy();
    }
}

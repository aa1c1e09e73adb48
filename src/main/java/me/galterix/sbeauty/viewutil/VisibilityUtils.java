package me.galterix.sbeauty.viewutil;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.annotation.NonNull;

import com.dorrono.lib.view.VisibilityAnimatorListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows and hides views, animated by the provider set for a view; views without a provider
 * change at once.
 */
public class VisibilityUtils {
    /**
     * Weak keys, so a view's entry goes once nothing else references the view.
     */
    private static final Map<View, VisibilityAnimatorOwner> OWNERS = new WeakHashMap<>();

    private VisibilityUtils() {
    }

    public static void setVisibilityAnimateProvider(@NonNull View view, VisibilityAnimateProvider provider) {
        // Creates the owner on first use. A null provider makes setTargetVisibility change
        // visibility at once.
        getOwner(view).provider = provider;
    }

    /**
     * Moves the view towards the visibility. An animation to another visibility still running is
     * cancelled first; asking again for the one being reached does nothing.
     */
    public static void setTargetVisibility(@NonNull View view, int visibility) {
        final VisibilityAnimatorOwner owner = OWNERS.get(view);
        if (owner == null || owner.provider == null) {
            view.setVisibility(visibility);
            return;
        }
        // With nothing running, the view's current visibility is what counts.
        if (owner.runningListeners.isEmpty()) {
            if (view.getVisibility() == visibility) {
                return;
            }
        } else {
            // While an animation runs, compare with where it is heading. For example, hiding
            // during a running hide does nothing.
            if (owner.targetVisibility == visibility) {
                return;
            }
            // cancelAll empties the lists, so the new animation is the only one registered.
            owner.runningListeners.cancelAll();
        }
        // Set before the animation starts, so isTargetVisible already reports the new goal.
        owner.targetVisibility = visibility;
        final VisibilityAnimatorListener listener =
                new VisibilityAnimatorListener(view, owner, visibility);
        // Anything but VISIBLE uses the disappear animation, so INVISIBLE and GONE share it.
        final Object animation = visibility == View.VISIBLE
                ? owner.provider.onAppear(view) : owner.provider.onDisappear(view);
        // Registered before starting, so the list is not empty while this animation runs.
        owner.runningListeners.register(listener, animation);
        // setListener replaces any listener on the view's animator. An Animator keeps its other
        // listeners.
        if (animation instanceof ViewPropertyAnimator) {
            ((ViewPropertyAnimator) animation).setListener(listener).start();
        } else {
            ((Animator) animation).addListener(listener);
            ((Animator) animation).start();
        }
    }

    /**
     * The visibility the view shows or is animating towards is VISIBLE.
     */
    public static boolean isTargetVisible(@NonNull View view) {
        final VisibilityAnimatorOwner owner = OWNERS.get(view);
        // While an animation runs, report its goal rather than what the view shows now.
        if (owner != null && !owner.runningListeners.isEmpty()) {
            return owner.targetVisibility == View.VISIBLE;
        }
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the view and fades it in from transparent.
     */
    public static void fadeIn(@NonNull View view, long duration) {
        final VisibilityAnimatorOwner owner = OWNERS.get(view);
        if (owner != null) {
            // Provider animations are stopped first, so none keeps running against the fade.
            owner.runningListeners.cancelAll();
        }
        view.setAlpha(0F);
        view.setVisibility(View.VISIBLE);
        // setListener(null) clears any listener a provider animation left on the view's animator.
        view.animate().setListener(null).setDuration(duration).alpha(1F).start();
    }

    private static VisibilityAnimatorOwner getOwner(View view) {
        VisibilityAnimatorOwner owner = OWNERS.get(view);
        if (owner == null) {
            owner = new VisibilityAnimatorOwner();
            OWNERS.put(view, owner);
        }
        return owner;
    }

    public interface VisibilityAnimateProvider {
        /**
         * @return the animation that shows the view: a ViewPropertyAnimator or an Animator
         */
        @NonNull
        Object onAppear(@NonNull View view);

        @NonNull
        Object onDisappear(@NonNull View view);
    }

    /**
     * The animation state of one view.
     */
    public static class VisibilityAnimatorOwner {
        VisibilityAnimateProvider provider;
        int targetVisibility;
        public final RunningListeners runningListeners = new RunningListeners();
    }

    /**
     * The listeners of the animations running on a view; each leaves when its animation ends.
     */
    public static class RunningListeners {
        private final List<Animator.AnimatorListener> listeners = new ArrayList<>();
        /**
         * Parallel to listeners: the animation of listeners[i] is animations[i].
         */
        private final List<Object> animations = new ArrayList<>();

        void register(Animator.AnimatorListener listener, Object animation) {
            listeners.add(listener);
            animations.add(animation);
        }

        public void unregister(Animator.AnimatorListener listener) {
            // An unknown listener is ignored, so a call after cancelAll does nothing.
            final int index = listeners.indexOf(listener);
            if (index >= 0) {
                listeners.remove(index);
                animations.remove(index);
            }
        }

        boolean isEmpty() {
            return listeners.isEmpty();
        }

        void cancelAll() {
            // Iterates a copy because cancelling calls the listeners, which may unregister while
            // the loop runs.
            for (Object animation : new ArrayList<>(animations)) {
                if (animation instanceof ViewPropertyAnimator) {
                    ((ViewPropertyAnimator) animation).cancel();
                } else {
                    ((Animator) animation).cancel();
                }
            }
            // Cleared anyway, in case a cancelled listener did not unregister.
            listeners.clear();
            animations.clear();
        }
    }
}

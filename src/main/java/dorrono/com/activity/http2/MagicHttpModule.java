/*
 * Ties requests to the lifecycle of an activity or fragment: a module obtained through
 * ModuleLoader for that screen tags each request it adds, and cancels them all when the screen is
 * destroyed.
 */
package dorrono.com.activity.http2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import me.galterix.sbeauty.lifecycle.LifeCycleModule;
import me.galterix.sbeauty.lifecycle.ModuleLoader;

public class MagicHttpModule extends LifeCycleModule {
    protected MagicHttpModule(FragmentManager fm) {
        super(fm);
    }

    public static MagicHttpModule get(Object dispatcher) {
        if (dispatcher instanceof FragmentActivity) {
            return ModuleLoader.get((FragmentActivity) dispatcher, MagicHttpModule.class);
        } else if (dispatcher instanceof Fragment) {
            return ModuleLoader.get((Fragment) dispatcher, MagicHttpModule.class);
        }
        // Any other dispatcher type, including null, is rejected.
        throw new IllegalArgumentException();
    }

    public <R extends MagicApiRequest> R add(R request) {
        // Replaces any tag set earlier, such as one from Builder.build(tag), so cancelAll(this) in
        // onDestroy reaches the request.
        request.setTag(this);
        MagicApiRequest.getRequestQueue().add(request);
        return request;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MagicApiRequest.getRequestQueue().cancelAll(this);
    }
}

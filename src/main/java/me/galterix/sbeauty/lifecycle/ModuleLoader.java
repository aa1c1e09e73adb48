/*
 * Creates and caches LifeCycleModule subclasses, one instance per class per FragmentManager, for
 * activities and fragments. Each get call resolves the manager and its LifeCycle from
 * LifeCycleFactory. getModule then either returns the cached instance or builds one through its
 * FragmentManager constructor, runs onCreate and registers it as a strong lifecycle listener. The
 * cache is package-visible so LifeCycleModule.onDestroy can remove a manager's entry.
 */
package me.galterix.sbeauty.lifecycle;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import me.galterix.sbeauty.utils.Util;

/**
 * Caches one module per class per FragmentManager. The modules hold their manager, so the weak key
 * never clears by itself: LifeCycleModule.onDestroy removes the manager's entry.
 */
public class ModuleLoader {
    /**
     * The outer key is the manager and the inner key the module class; getModule creates the inner
     * maps on first use.
     */
    static Map<FragmentManager, Map<Class<? extends LifeCycleModule>, LifeCycleModule>>
            MODULES = new WeakHashMap<>();

    private ModuleLoader() {
        throw new RuntimeException("ModuleLoader is non-instanced class");
    }

    public static <T extends LifeCycleModule> T get(Object obj, Class<T> cls) {
        return get(obj, null, cls);
    }

    /**
     * The saved bundle reaches only a newly built module; a cached one is returned without seeing
     * it.
     */
    private static <T extends LifeCycleModule> T getModule(@NonNull FragmentManager fragmentManager,
                                                           @NonNull Class<T> cls,
                                                           @NonNull LifeCycle lifeCycle,
                                                           @Nullable Bundle savedInstanceState) {
        // get the class-to-module map of this FragmentManager
        Map<Class<? extends LifeCycleModule>, LifeCycleModule> modules
                = MODULES.get(fragmentManager);

        if (modules == null) {
            modules = new HashMap<>();
            MODULES.put(fragmentManager, modules);
        }

        LifeCycleModule module = modules.get(cls);

        if (module == null) {
            try {
                @SuppressWarnings("unchecked")
                Constructor<T> constructor = cls.getDeclaredConstructor(FragmentManager.class);
                constructor.setAccessible(true);
                //noinspection unchecked
                module = constructor.newInstance(fragmentManager);

                // onCreate runs before the listener is added, so the state replay from addListener
                // reaches a module whose context is already set.
                module.onCreate(savedInstanceState);
                if (module.getApplicationContext() == null)
                    throw new RuntimeException("You should call super.onCreate in model " + module.getModuleName());

                lifeCycle.addListener(module);

                // Cached only after every step succeeds, so a failed build is tried again on the
                // next call.
                modules.put(cls, module);
            } catch (Exception e) {
                // Any failure here, including the missing-super.onCreate check, is caught and
                // printed; nothing is cached and null is returned.
                e.printStackTrace();
            }
        }

        // Modules are stored under the class they were built from, so the cast matches cls.
        return (T) module;
    }

    /**
     * get LifeCycleModule instances
     */
    @NonNull
    public static Set<LifeCycleModule> getModuleSet(@NonNull FragmentManager fragmentManager) {
        Map<Class<? extends LifeCycleModule>, LifeCycleModule> modules = MODULES.get(fragmentManager);
        if (modules != null)
            //noinspection ConstantConditions
            return new HashSet<>(modules.values());
        return new HashSet<>();
    }

    /**
     * whether this FragmentManager contains the LifeCycleModule
     */
    public static <T extends LifeCycleModule> boolean hasModule(@NonNull FragmentManager fragmentManager, @NonNull Class<T> cls) {
        Map<Class<? extends LifeCycleModule>, LifeCycleModule> modules = MODULES.get(fragmentManager);
        // Only checks; unlike get, it never creates a module.
        return modules != null && modules.get(cls) != null;
    }

    public static <T extends LifeCycleModule> T get(FragmentActivity fragmentActivity, Class<T> cls) {
        return get(fragmentActivity, null, cls);
    }

    public static <T extends LifeCycleModule> T get(Fragment fragment, Class<T> cls) {
        return get(fragment, null, cls);
    }

    public static <T extends LifeCycleModule> T get(Object obj, @Nullable Bundle savedInstanceState, Class<T> cls) {
        if (obj instanceof FragmentActivity)
            return get((FragmentActivity) obj, savedInstanceState, cls);
        else if (obj instanceof Fragment)
            return get((Fragment) obj, savedInstanceState, cls);
        // Anything other than a FragmentActivity or a Fragment throws the factory's
        // IllegalArgumentException.
        throw LifeCycleFactory.exception();
    }

    public static <T extends LifeCycleModule> T get(@NonNull FragmentActivity fragmentActivity,
                                                    @Nullable Bundle savedInstanceState,
                                                    Class<T> cls) {
        Util.assertNotDestroyed(fragmentActivity);
        // LifeCycleFactory.get runs even when the module is already cached, so the
        // LifeCycleFragment is attached to the manager either way.
        return getModule(fragmentActivity.getSupportFragmentManager(), cls,
                LifeCycleFactory.get(fragmentActivity), savedInstanceState);
    }

    public static <T extends LifeCycleModule> T get(@NonNull Fragment fragment,
                                                    @Nullable Bundle savedInstanceState,
                                                    Class<T> cls) {
        Util.assertFragmentAttached(fragment);
        //noinspection ConstantConditions
        return getModule(fragment.getChildFragmentManager(), cls,
                LifeCycleFactory.get(fragment), savedInstanceState);
    }
}

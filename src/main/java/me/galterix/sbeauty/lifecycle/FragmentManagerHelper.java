/*
 * Uses reflection on private fields of the AndroidX FragmentManager to find the activity hosting a
 * manager and the fragment that owns it. Each Field is looked up once, made accessible and kept in
 * a static for later calls. A null manager, and any reflection failure, gives a null result, and
 * the failure is printed.
 */
package me.galterix.sbeauty.lifecycle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentHostCallback;
import androidx.fragment.app.FragmentManager;

import java.lang.reflect.Field;

public class FragmentManagerHelper {
    private static Field sFragmentHostField;
    private static Field sFragmentActivity;

    private static Field sParentField;

    /**
     * Follows two links: the manager's mHost callback, then that callback's mActivity. It returns
     * null when the manager has no host, for example before it is attached.
     */
    public static FragmentActivity getActivity(FragmentManager fragmentManager) {
        if (fragmentManager == null)
            return null;

        try {
            if (null == sFragmentHostField) {
                // The field is declared on FragmentManager itself; the runtime class
                // (FragmentManagerImpl) does not declare it.
                sFragmentHostField = FragmentManager.class.getDeclaredField("mHost");
                sFragmentHostField.setAccessible(true);
            }

            if (null != sFragmentHostField) {
                FragmentHostCallback hostCallback = (FragmentHostCallback) sFragmentHostField.get(fragmentManager);
                if (null != hostCallback) {
                    if (null == sFragmentActivity) {
                        sFragmentActivity = FragmentHostCallback.class.getDeclaredField("mActivity");
                        sFragmentActivity.setAccessible(true);
                    }

                    if (null != sFragmentActivity)
                        return (FragmentActivity) sFragmentActivity.get(hostCallback);
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        return null;
    }

    public static Fragment getFragment(FragmentManager fragmentManager) {
        if (fragmentManager == null)
            return null;

        try {
            if (sParentField == null) {
                // mParent is the fragment whose child manager this is; for an activity's own
                // manager it is null, which LifeCycleModule uses to tell the two apart.
                sParentField = FragmentManager.class.getDeclaredField("mParent");
                sParentField.setAccessible(true);
            }

            if (sParentField != null)
                return (Fragment) sParentField.get(fragmentManager);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        return null;
    }

    public static Fragment getParentFragment(Fragment fragment) {
        if (fragment == null)
            return null;

        Fragment parent = fragment.getParentFragment();
        if (parent != null)
            return parent;

        // Falls back to the owner of the manager that holds the fragment, read through
        // getFragment.
        return getFragment(fragment.getFragmentManager());
    }
}

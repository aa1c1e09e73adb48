/*
 * Fragment base that inflates a layout chosen before its view is made, and passes its
 * activity-result, permission, state-saving and configuration callbacks on to the UIHelper looked
 * up for it. Each override calls the Fragment implementation first and the helper second, so the
 * framework has handled the event before the helper's modules see it. The helper is looked up
 * again on every callback rather than held in a field.
 */
package me.galterix.sbeauty.container;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A fragment whose callbacks reach its {@link UIHelper} and the helper's modules.
 */
public class BaseFragment extends Fragment implements UIWrapperBase {
    /**
     * Zero means no layout was set, and onCreateView then falls back to the Fragment default.
     */
    private int contentLayoutId;

    /**
     * The layout that onCreateView inflates; call it in onCreate.
     */
    public void setContentView(int layoutId) {
        // Takes effect only if set before onCreateView runs; a later change does not touch a view
        // already inflated.
        contentLayoutId = layoutId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (contentLayoutId != 0) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            return inflater.inflate(contentLayoutId, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UIHelper.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UIHelper.get(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        UIHelper.get(this).onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The fragment restores its state in onViewStateRestored, so the bundle reaches the helper
        // under the restore-state name; on a fresh start the bundle is null.
        UIHelper.get(this).onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UIHelper.get(this).onConfigurationChanged(newConfig);
    }
}

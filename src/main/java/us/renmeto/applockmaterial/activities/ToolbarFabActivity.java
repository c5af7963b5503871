/*
 * createIntent puts the screen type into the "type" extra. createContentFragment reads it,
 * defaulting to 1, to pick the fragment and, for most types, the title. A granted permission
 * rebuilds the content fragment and swaps it in; a denial only sets permissionPending. Results
 * with RESULT_OK go to FileUtils for the tree uri, and a change to base_theme recreates the
 * activity.
 */
package us.renmeto.applockmaterial.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.tools.applock.R;

import us.syvitro.activities.ToolbarViewPagerFragmentActivity;
import us.syvitro.util.FileUtils;
import us.syvitro.util.FragmentUtils;
import us.renmeto.applockmaterial.fragments.AppSelectionFragment;
import us.renmeto.applockmaterial.fragments.FolderFragment;
import us.renmeto.applockmaterial.fragments.MediaGridFragment;
import us.renmeto.applockmaterial.fragments.ProfileListFragment;

/**
 * Hosts one screen chosen by the "type" extra: 1/2 vault images/videos, 3 profiles, 7 profile
 * editor, 8/9 gallery images/videos, 10/11 one folder's images/videos.
 */
public class ToolbarFabActivity extends ToolbarViewPagerFragmentActivity {

    public static Intent createIntent(Context context, int type) {
        return new Intent(context, ToolbarFabActivity.class).putExtra("type", type);
    }

    @Override
    protected Fragment createContentFragment() {
        Intent intent = getIntent();
        // A missing extra becomes 1, which has no case of its own and lands in the default branch,
        // like any unlisted value such as 4: MediaGridFragment.newInstance(0, 2) with the third
        // page title.
        int type = intent.getIntExtra("type", 1);
        switch (type) {
            case 2:
                setTitle(R.string.page_title_fourth);
                return MediaGridFragment.newInstance(1, 2);
            case 3:
                setTitle(R.string.page_title_second);
                return new ProfileListFragment();
            case 7:
                // No title is set for the profile editor; id falls back to 0 and create_type to 1
                // when the caller leaves them out.
                return AppSelectionFragment.newInstance(intent.getIntExtra("id", 0), intent.getIntExtra("create_type", 1));
            case 8:
                setTitle(R.string.page_title_third);
                return MediaGridFragment.newInstance(0, 3);
            case 9:
                setTitle(R.string.page_title_fourth);
                return MediaGridFragment.newInstance(1, 3);
            case 10:
            case 11:
                // Types 10 and 11 share one branch: 10 passes 0 and 11 passes 1, the same first
                // values the gallery cases 8 and 9 use for images and videos; source_type falls
                // back to 3.
                return FolderFragment.newInstance(intent.getStringExtra("path"), type == 10 ? 0 : 1, intent.getIntExtra("source_type", 3));
            default:
                setTitle(R.string.page_title_third);
                return MediaGridFragment.newInstance(0, 2);
        }
    }

    /**
     * Reached when no fragment took Home; AppSelectionFragment takes it to ask about unsaved
     * changes.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * The SD-card picker is started by this activity, so its tree uri arrives here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            FileUtils.handleTreeUriResult(this, requestCode, data);
        }
    }

    @Override
    public void onPermissionGranted() {
        // The new fragment is built from the same intent, so for the types that set a title it is
        // set again.
        FragmentUtils.replaceFragment(this, createContentFragment());
    }

    @Override
    public void onPermissionDenied() {
        // Only the inherited flag changes; the current content fragment stays in place.
        permissionPending = true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("base_theme".equals(key)) {
            // Recreating rebuilds the views, so the layouts picked by theme are chosen again.
            recreate();
        }
    }
}

/*
 * Shows the media folders of one type in a three-column grid, for the vault or for the gallery
 * depending on the source type, and opens a folder screen on tap. FolderListLoader supplies Image
 * entries to ImageGridAdapter, and a tap starts ToolbarFabActivity with the entry's uri as "path"
 * plus the source type. A receiver for the refresh_folders broadcast, which FolderFragment sends
 * after each move, restarts the loader. With source type 2 the floating button opens
 * ToolbarFabActivity; with 3 it is hidden.
 */
package us.renmeto.applockmaterial.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tools.applock.R;

import java.util.List;

import us.syvitro.adapters.FilterableRecyclerAdapter;
import us.syvitro.fragments.BaseLoaderFragment;
import us.syvitro.holder.ClickableViewHolder;
import us.renmeto.applockmaterial.activities.ToolbarFabActivity;
import us.renmeto.applockmaterial.adapters.ImageGridAdapter;
import us.renmeto.applockmaterial.loaders.FolderListLoader;
import us.renmeto.applockmaterial.models.Image;

public final class MediaGridFragment extends BaseLoaderFragment
        implements View.OnClickListener,
        ClickableViewHolder.ItemClickListener {
    private int type;
    private int sourceType;

    /**
     * Created once in onActivityReady and reused on later calls; it is registered there and
     * unregistered in releaseViews.
     */
    private RefreshReceiver refreshReceiver;

    public static Fragment newInstance(int type, int sourceType) {
        MediaGridFragment fragment = new MediaGridFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("source_type", sourceType);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void readArguments(Bundle arguments) {
        super.readArguments(arguments);
        type = arguments.getInt("type");
        sourceType = arguments.getInt("source_type");
    }

    @Override
    protected void releaseViews() {
        // Skipped when onActivityReady never created the receiver.
        if (refreshReceiver != null) {
            activity.unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Other source types leave the floating button as the base class set it, with no click
        // listener attached here.
        switch (sourceType) {
            case 2:
                setFabVisibility(View.VISIBLE);
                getFab().setOnClickListener(this);
                break;
            case 3:
                setFabVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityReady(AppCompatActivity activity) {
        super.onActivityReady(activity);
        if (refreshReceiver == null) {
            refreshReceiver = new RefreshReceiver();
        }
        IntentFilter filter = new IntentFilter("refresh_folders");
        // Registered on every onActivityReady call, with an action filter that matches
        // FolderFragment's broadcast string.
        this.activity.registerReceiver(refreshReceiver, filter);

        // Pause loading while the list scrolls
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // With no adapter the labelled break simply leaves the method; idle resumes
                // loading, and dragging or settling pauses it.
                if (adapter == null) em: {
                    break em;
                } else {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        ((ImageGridAdapter) adapter).resumeLoading();
                    } else {
                        ((ImageGridAdapter) adapter).pauseLoading();
                    }
                    return;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Sends type extra 8 for type 0 and 9 otherwise.
        activity.startActivity(new Intent(activity, ToolbarFabActivity.class).putExtra("type", type == 0 ? 8 : 9));
    }

    @Override
    protected void onDataLoaded() {
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(activity, 3);
    }

    @Override
    protected Loader<List<Image>> createLoader() {
        return new FolderListLoader(activity, type, sourceType);
    }

    @Override
    protected String getEmptyMessage(AppCompatActivity activity) {
        // The single placeholder gets "Images" for type 0 and "Videos" for any other type.
        String kind = "Images";
        if (sourceType == 3) {
            Resources resources = activity.getResources();
            // Source type 3 uses the gallery message; every other source type uses the vault
            // message.
            int messageRes = R.string.no_file_found_in_gallery;
            Object[] formatArgs = new Object[1];
            if (type != 0) {
                kind = "Videos";
            }
            formatArgs[0] = kind;
            return resources.getString(messageRes, formatArgs);
        }
        Resources resources = activity.getResources();
        int messageRes = R.string.no_file_found_in_vault;
        Object[] formatArgs = new Object[1];
        if (type != 0) {
            kind = "Videos";
        }
        formatArgs[0] = kind;
        return resources.getString(messageRes, formatArgs);
    }

    @Override
    public void onItemViewClick(View v, int position) {
    }

    @Override
    protected int getLoaderId() {
        return 0;
    }

    @Override
    public FilterableRecyclerAdapter createAdapter() {
        // The adapter receives the source type as well, unlike FolderFragment's ImageAdapter.
        return new ImageGridAdapter(activity, this, sourceType);
    }

    @Override
    public void onItemClick(int position) {
        // Uses type 10 for images and 11 otherwise, and passes the tapped entry's uri as the
        // folder path that FolderFragment reads.
        activity.startActivity(ToolbarFabActivity.createIntent(activity, type == 0 ? 10 : 11)
                .putExtra("path", ((ImageGridAdapter) adapter).getItem(position).getUri())
                .putExtra("source_type", sourceType));
    }

    @Override
    public boolean onItemLongClick(int position) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    private final class RefreshReceiver extends BroadcastReceiver {
        private RefreshReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is compared ignoring case; any other action is ignored.
            if ("refresh_folders".equalsIgnoreCase(action)) {
                restartLoader();
            }
        }
    }
}

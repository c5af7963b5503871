/*
 * Shows the images or videos of one folder in a three-column grid and lets the user select items
 * and move them into or out of the vault. The arguments from newInstance give the folder path, the
 * media type (0 is worded as Images in messages, any other value as Videos) and a source type, and
 * FolderLoader uses these to fill the ImageAdapter. Taps and long taps toggle one item's selected
 * flag, and the select button toggles all of them. The lock button asks for confirmation and then
 * restarts a move loader, whose callbacks show a progress dialog, report the outcome in a toast
 * and broadcast refresh_folders. While a move runs, the MoveCallback methods update the adapter's
 * highlighted index on the UI thread.
 */
package us.renmeto.applockmaterial.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tools.applock.R;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import us.syvitro.adapters.FilterableRecyclerAdapter;
import us.syvitro.fragments.BaseLoaderFragment;
import us.syvitro.util.FileUtils;
import us.syvitro.util.ThemeColors;
import us.syvitro.util.ToastHelper;
import us.syvitro.holder.ClickableViewHolder;
import us.renmeto.applockmaterial.adapters.ImageAdapter;
import us.renmeto.applockmaterial.loaders.ExternalImageLoader;
import us.renmeto.applockmaterial.loaders.FolderLoader;
import us.renmeto.applockmaterial.loaders.LocalImageLoader;
import us.renmeto.applockmaterial.models.Dimensions;
import us.renmeto.applockmaterial.models.Image;
import us.renmeto.applockmaterial.helper.ImageStorage;
import us.renmeto.applockmaterial.helper.ProgressDialogHelper;

/**
 * Selection state lives in each Image of the adapter's items list, so the lock and select buttons
 * read and write that list directly instead of keeping their own set.
 */
public final class FolderFragment extends BaseLoaderFragment
        implements View.OnClickListener,
        ClickableViewHolder.ItemClickListener,
        ImageStorage.MoveCallback {
    /**
     * Set from the arguments in readArguments and read again in onActivityReady; it is passed to
     * FolderLoader and shown in the empty message.
     */
    private String folderPath;
    private int type;
    /**
     * Source type 3 sends selected items into the vault and gives the lock button the closed-lock
     * icon; any other value moves them out, with type 2 also getting the open-lock icon.
     */
    private int sourceType;

    private AppCompatImageButton lockButton;
    private AppCompatImageButton selectButton;

    /**
     * The bundle keys "path", "type" and "source_type" must match the ones readArguments and
     * onActivityReady read back.
     */
    public static Fragment newInstance(String path, int type, int sourceType) {
        FolderFragment fragment = new FolderFragment();

        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putInt("type", type);
        bundle.putInt("source_type", sourceType);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void readArguments(Bundle arguments) {
        super.readArguments(arguments);
        folderPath = arguments.getString("path");
        type = arguments.getInt("type");
        sourceType = arguments.getInt("source_type");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_recyclerview_buttons, parent, false);
    }

    @Override
    protected void onViewReady(View view, Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);
        selectButton = (AppCompatImageButton) view.findViewById(R.id.img_btn_select);
        selectButton.setOnClickListener(this);

        lockButton = (AppCompatImageButton) view.findViewById(R.id.img_btn_lock);
        lockButton.setOnClickListener(this);
        lockButton.setSupportBackgroundTintList(ColorStateList.valueOf(ThemeColors.getInstance().getAccentColor()));
        selectButton.setSupportBackgroundTintList(ColorStateList.valueOf(ThemeColors.getInstance().getAccentColor()));
        // Source types other than 2 and 3 keep whatever icon the layout sets for the lock button.
        switch (sourceType) {
            case 2:
                lockButton.setImageResource(R.drawable.ic_lock_open_white_24dp);
                break;
            case 3:
                lockButton.setImageResource(R.drawable.ic_lock_white_24dp);
                break;
        }

        // The tag is the only record of which action the select button performs next; onClick
        // compares it by string and flips it between "select_all" and "select_none".
        selectButton.setTag("select_all");
        selectButton.setImageResource(R.drawable.ic_select_all_white_24dp);
    }

    @Override
    protected void onActivityReady(AppCompatActivity activity) {
        super.onActivityReady(activity);
        folderPath = getArguments().getString("path");
        if (folderPath != null) {
            // Only the last path segment becomes the title, e.g. "/sdcard/DCIM/Camera" shows as
            // "Camera"; a null path leaves the title unchanged.
            this.activity.getSupportActionBar().setTitle(new File(folderPath).getName());
        }

        // Pause loading while the list scrolls
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // With no adapter the labelled break simply leaves the method; otherwise an idle
                // state resumes loading and both dragging and settling pause it.
                if (adapter == null) em: {
                    break em;
                } else {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        ((ImageAdapter) adapter).resumeLoading();
                    } else {
                        ((ImageAdapter) adapter).pauseLoading();
                    }
                    return;
                }
            }
        });
    }

    @Override
    protected void releaseViews() {
    }

    @Override
    protected void onDataLoaded() {
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // Three columns, the same grid width MediaGridFragment uses.
        return new GridLayoutManager(activity, 3);
    }

    @Override
    protected Loader<List<Image>> createLoader() {
        // Built from the three argument fields, so it depends on readArguments having filled them
        // first.
        return new FolderLoader(activity, type, folderPath, sourceType);
    }

    @Override
    public void onItemViewClick(View v, int position) {
    }

    @Override
    protected String getEmptyMessage(AppCompatActivity activity) {
        // Both branches fill the placeholders with "Images" for type 0 or "Videos" otherwise,
        // followed by the folder path.
        if (sourceType == 3) {
            return activity.getString(R.string.no_file_found_in_folder, type == 0 ? "Images" : "Videos", folderPath);
        }
        return activity.getString(R.string.no_file_found_in_folder, type == 0 ? "Images" : "Videos", folderPath);
    }

    @Override
    protected int getLoaderId() {
        // The folder list uses id 0; the move loaders use ids 3 and 4 on the activity's loader
        // manager.
        return 0;
    }

    @Override
    public FilterableRecyclerAdapter createAdapter() {
        return new ImageAdapter(activity, this);
    }

    /**
     * A tap only flips the item's selected flag and redraws that one cell; it does not open the
     * item.
     */
    @Override
    public void onItemClick(int position) {
        if (adapter == null) {
            return;
        }
        Image image = ((ImageAdapter) adapter).getItem(position);
        image.setSelected(!image.isSelected());
        ((ImageAdapter) adapter).notifyItemChanged(position);
    }

    /**
     * A long press does the same toggle and returns true, so the event is consumed and no separate
     * click follows.
     */
    @Override
    public boolean onItemLongClick(int position) {
        if (adapter == null) {
            return false;
        }
        Image image = ((ImageAdapter) adapter).getItem(position);
        image.setSelected(!image.isSelected());
        ((ImageAdapter) adapter).notifyItemChanged(position);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_btn_lock: {
                if (adapter == null) {
                    return;
                }
                ImageAdapter imageAdapter = (ImageAdapter) adapter;
                // The scan stops at the first selected item. A null items list counts as nothing
                // selected, so the no_app_selected toast is shown.
                boolean isAnySelected = false;
                if (imageAdapter.items != null) {
                    Iterator items = imageAdapter.items.iterator();
                    while (items.hasNext()) {
                        if (((Image) items.next()).isSelected()) {
                            isAnySelected = true;
                            break;
                        }
                    }
                }
                if (isAnySelected) {
                    // Any source type other than 3 confirms a move out of the vault (loader 4);
                    // type 3 falls through to the move-to-vault dialog (loader 3).
                    if (sourceType != 3) {
                        new MaterialDialog.Builder(activity)
                                .title(R.string.move_from_vault)
                                .content(R.string.move_from_vault_confirm)
                                .positiveText(R.string.ok)
                                .negativeText(R.string.cancel)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        // restartLoader replaces any loader already under id 4, so
                                        // every confirmation starts a fresh move with a new
                                        // callbacks object holding its own progress dialog.
                                        activity.getSupportLoaderManager().restartLoader(4, null, new MoveOutLoaderCallbacks());
                                    }
                                }).show();
                        return;
                    }

                    new MaterialDialog.Builder(activity)
                            .title(R.string.move_to_vault)
                            .content(R.string.move_to_vault_confirm)
                            .positiveText(R.string.ok)
                            .negativeText(R.string.cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    activity.getSupportLoaderManager().restartLoader(3, null, new MoveInLoaderCallbacks());
                                }
                            }).show();
                    return;
                }
                ToastHelper.showToast(activity, R.string.no_app_selected);
                return;
            }
            case R.id.img_btn_select: {
                if (this.adapter == null) {
                    return;
                }
                // When the tag is "select_all", every item is marked selected and the button
                // switches to the unselect icon. Otherwise every item is cleared and the button
                // goes back to select-all.
                if (this.selectButton.getTag().equals("select_all")) {
                    ImageAdapter imageAdapter = (ImageAdapter) this.adapter;
                    Iterator it = imageAdapter.items.iterator();
                    while (it.hasNext()) {
                        ((Image) it.next()).setSelected(true);
                    }
                    imageAdapter.notifyDataSetChanged();
                    this.selectButton.setTag("select_none");
                    this.selectButton.setImageResource(R.drawable.ic_unselect_all_white_24dp);
                    return;
                }
                ImageAdapter imageAdapter = (ImageAdapter) this.adapter;
                Iterator items = imageAdapter.items.iterator();
                while (items.hasNext()) {
                    ((Image) items.next()).setSelected(false);
                }
                imageAdapter.notifyDataSetChanged();
                this.selectButton.setTag("select_all");
                this.selectButton.setImageResource(R.drawable.ic_select_all_white_24dp);
                return;
            }
        }
    }

    @Override
    public void onMoved(final int result) {
        // Move callbacks may arrive off the main thread, so each one posts its adapter change to
        // the UI thread.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ImageAdapter) FolderFragment.this.adapter).clearSelection(result);
            }
        });
    }

    @Override
    public void onMoveFailed() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ImageAdapter) FolderFragment.this.adapter).setSelectedIndex(-1);
            }
        });
    }

    @Override
    public void onProcessing(final int currentIndex) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((ImageAdapter) FolderFragment.this.adapter).setSelectedIndex(currentIndex);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored before the tree uri result is handled.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The request code is handed over unchanged so handleTreeUriResult can match it against
        // its own request.
        FileUtils.handleTreeUriResult(this.activity, requestCode, data);
    }

    /**
     * Handles loader 4, which moves the selected items out of the vault and turns the counts it
     * returns into a toast.
     */
    private final class MoveOutLoaderCallbacks implements LoaderManager.LoaderCallbacks<Dimensions> {
        MaterialDialog progressDialog;

        @Override
        public void onLoaderReset(Loader<Dimensions> loader) {
        }

        @Override
        public Loader<Dimensions> onCreateLoader(int id, Bundle args) {
            // The dialog is created when the loader is created and dismissed in onLoadFinished; it
            // is kept in this callbacks instance so each move has its own.
            this.progressDialog = ProgressDialogHelper.createProgressDialog(FolderFragment.this.activity, R.string.unhiding);
            // Receives the adapter's full item list and this fragment as its callback. The adapter
            // is cast without a null check here, unlike in onLoadFinished.
            return new ExternalImageLoader(FolderFragment.this.activity, FolderFragment.this.type, ((ImageAdapter) FolderFragment.this.adapter).getItems(), FolderFragment.this);
        }

        @Override
        public void onLoadFinished(Loader<Dimensions> loader, Dimensions pair) {
            int failCount;
            // Dimensions is used as a result pair: width is the number of files moved and height
            // the number that failed, or a negative code. A null result counts as 0 and 0 and ends
            // in the "No Files selected" toast.
            int successCount = pair != null ? pair.getWidth() : 0;
            if (pair != null) {
                failCount = pair.getHeight();
            } else {
                failCount = 0;
            }
            int total = successCount + failCount;
            // The dialog is dismissed only when it exists and is still showing.
            if (!(this.progressDialog == null || !this.progressDialog.isShowing() || this.progressDialog == null)) {
                this.progressDialog.dismiss();
            }
            // Resets the highlighted index whatever the outcome.
            if (FolderFragment.this.adapter != null) {
                ((ImageAdapter) FolderFragment.this.adapter).setSelectedIndex(-1);
            }
            // The negative codes are tested first because they would also make total negative: -2
            // opens the SD card permission dialog and -1 reports that a directory could not be
            // created.
            if (failCount == -2) {
                FileUtils.showSdCardPermissionDialog(FolderFragment.this.activity, "Sdcard");
            } else if (failCount == -1) {
                ToastHelper.showToast(FolderFragment.this.activity, " Failed To create Directory");
            } else if (total > 0 && successCount == total) {
                ToastHelper.showToast(FolderFragment.this.activity, successCount + " Files Moved Out of Vault Successfully");
            } else if (total > 0 && failCount == total) {
                ToastHelper.showToast(FolderFragment.this.activity, failCount + " Files Moved Out of Vault Failed, Insufficient Storage Space, Please clean up your Phone Storage");
            } else if (total > 0) {
                ToastHelper.showToast(FolderFragment.this.activity, failCount + " Files out of " + total + " Moved Out of Vault Failed, Insufficient Storage Space, Please clean up your Phone Storage");
                restartLoader();
            } else {
                ToastHelper.showToast(FolderFragment.this.activity, "No Files selected to move");
            }
            // Sent after every outcome, errors included; MediaGridFragment's RefreshReceiver
            // listens for this action and restarts its own loader.
            FolderFragment.this.activity.sendBroadcast(new Intent("refresh_folders"));
        }
    }

    /**
     * Mirrors MoveOutLoaderCallbacks for loader 3: it uses LocalImageLoader and the hiding string,
     * and its toasts say "to Vault", with the same decoding of the result counts.
     */
    private final class MoveInLoaderCallbacks implements LoaderManager.LoaderCallbacks<Dimensions> {
        MaterialDialog progressDialog;

        @Override
        public void onLoaderReset(Loader<Dimensions> loader) {
        }

        @Override
        public Loader<Dimensions> onCreateLoader(int id, Bundle args) {
            this.progressDialog = ProgressDialogHelper.createProgressDialog(FolderFragment.this.activity, R.string.hiding);
            // Receives the same full item list and fragment callback as the move-out loader.
            return new LocalImageLoader(FolderFragment.this.activity, FolderFragment.this.type, ((ImageAdapter) FolderFragment.this.adapter).getItems(), FolderFragment.this);
        }

        @Override
        public void onLoadFinished(Loader<Dimensions> loader, Dimensions pair) {
            int failCount;
            int successCount = pair != null ? pair.getWidth() : 0;
            if (pair != null) {
                failCount = pair.getHeight();
            } else {
                failCount = 0;
            }
            int total = successCount + failCount;
            if (!(this.progressDialog == null || !this.progressDialog.isShowing() || this.progressDialog == null)) {
                this.progressDialog.dismiss();
            }
            if (FolderFragment.this.adapter != null) {
                ((ImageAdapter) FolderFragment.this.adapter).setSelectedIndex(-1);
            }
            // The same codes apply: -2 asks for SD card access and -1 means a directory could not
            // be created.
            if (failCount == -2) {
                FileUtils.showSdCardPermissionDialog(FolderFragment.this.activity, "Sdcard");
            } else if (failCount == -1) {
                ToastHelper.showToast(FolderFragment.this.activity, " Failed To create Directory");
            } else if (total > 0 && successCount == total) {
                ToastHelper.showToast(FolderFragment.this.activity, successCount + " Files Moved to Vault Successfully");
            } else if (total > 0 && failCount == total) {
                ToastHelper.showToast(FolderFragment.this.activity, failCount + " Files Moved to Vault Failed, Insufficient Storage Space, Please clean up your Phone Storage");
            } else if (total > 0) {
                ToastHelper.showToast(FolderFragment.this.activity, failCount + " Files out of " + total + " Moved to Vault Failed, Insufficient Storage Space, Please clean up your Phone Storage");
                // A partial move reloads the folder; full success or full failure does not.
                restartLoader();
            } else {
                ToastHelper.showToast(FolderFragment.this.activity, "No Files selected to move");
            }
            // Sent whatever the result, so the folder grid refreshes after every move attempt.
            FolderFragment.this.activity.sendBroadcast(new Intent("refresh_folders"));
        }
    }
}

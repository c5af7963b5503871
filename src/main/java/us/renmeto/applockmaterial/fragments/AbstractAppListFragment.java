/*
 * Base for list screens that show apps through a filterable recycler adapter, together with a
 * storage-usage bar and a check-all button and toggle. createView inflates a dark or light layout,
 * then onViewReady looks up the progress bar, the two size labels and the two check controls and
 * routes their clicks to onClick, which does nothing here, so subclasses decide what a click
 * means. onActivityReady tints the check-all button once an activity exists. refreshStorageInfo
 * and tintProgressBar use the views found in onViewReady, so they must only run after it.
 */
package us.renmeto.applockmaterial.fragments;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageButton;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tools.applock.R;

import us.syvitro.adapters.FilterableRecyclerAdapter;
import us.syvitro.fragments.BaseLoaderFragment;
import us.syvitro.util.FileUtils;
import us.syvitro.util.ThemeColors;
import us.syvitro.util.DefaultAppPreferences;

public abstract class AbstractAppListFragment<T extends FilterableRecyclerAdapter<?, F>, F> extends
        BaseLoaderFragment<T, F> implements View.OnClickListener {
    protected AppCompatButton checkAllButton;
    /**
     * The toggle keeps its state in its tag as an Integer, set to 0 in onViewReady.
     */
    protected AppCompatImageButton checkAllToggle;

    protected TextView totalSizeView;
    protected TextView availableSizeView;

    protected ProgressBar progressBar;

    @Override
    protected final View createView(LayoutInflater inflater, ViewGroup container) {
        // isDarkTheme chooses between the two layouts; both must provide the ids looked up in
        // onViewReady.
        return inflater.inflate(ThemeColors.getInstance().isDarkTheme ? R.layout.fragment_rv_app_layout : R.layout.fragment_rv_app_layout_light, container, false);
    }

    @Override
    protected final void onViewReady(View view, Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Progress is a percentage, so the range is fixed at 0 to 100 before any storage figures
        // arrive.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        checkAllButton = (AppCompatButton) view.findViewById(R.id.bkp);
        checkAllButton.setText(R.string.check_all);
        checkAllToggle = (AppCompatImageButton) view.findViewById(R.id.check1);
        checkAllToggle.setTag(0);
        totalSizeView = (TextView) view.findViewById(R.id.tot1);
        availableSizeView = (TextView) view.findViewById(R.id.avail1);
        checkAllButton.setOnClickListener(this);
        checkAllToggle.setOnClickListener(this);
    }

    @Override
    protected void onActivityReady(AppCompatActivity activity) {
        super.onActivityReady(activity);
        // This tint reads DefaultAppPreferences, while the storage bar uses ThemeColors.
        ViewCompat.setBackgroundTintList(checkAllButton,
                ColorStateList.valueOf(DefaultAppPreferences.getInstance(activity)
                        .getAccentColor()));
    }

    @Override
    public void onClick(View v) {

    }

    protected final void refreshStorageInfo() {
        // Only mounted external storage is measured; otherwise both labels read unknown and the
        // bar drops to 0.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // Remember that Environment.getExternalStorageState() returns
            // a string, it doesn't accept more arguments, it simply says
            // whether the external storage is mounted or not mounted
            String path = Environment.getExternalStorageDirectory().getPath();
            StatFs stats = new StatFs(path);
            long availableBlocks;
            long blockSize;
            long totalBlocks;
            long availableBytes;
            long totalBytes;

            // When FileUtils.isJellyBeanMr2() is false, sizes come from block counts times block
            // size, computed as long; otherwise StatFs reports the byte totals directly.
            if (!FileUtils.isJellyBeanMr2()) {
                totalBlocks = stats.getBlockCount();
                blockSize = stats.getBlockSize();
                availableBlocks = stats.getAvailableBlocks();
                totalBytes = totalBlocks * blockSize;
                availableBytes = availableBlocks * blockSize;
            } else {
                availableBytes = stats.getAvailableBytes();
                totalBytes = stats.getTotalBytes();
            }
            totalSizeView.setText(Formatter.formatFileSize(activity,
                    totalBytes));
            availableSizeView.setText(Formatter.formatFileSize(
                    activity, availableBytes));
            // Used share as a truncated percentage: total 1000 and available 333 give 667 * 100 /
            // 1000 = 66. If totalBytes is 0 the division throws, the catch swallows it and res
            // stays 0.
            long diff = (totalBytes - availableBytes);
            diff = diff * 100;
            long res = 0;
            try {
                res = diff / totalBytes;
            } catch (ArithmeticException e) {
            }
            tintProgressBar();
            Log.e("new", "progress " + res);
            // The bar is reset to 0 and its max set to 100 again before the new value, so res is
            // always read as a percent of 100.
            progressBar.setProgress(0);
            progressBar.setMax(100);
            progressBar.setProgress((int) res);
            progressBar.invalidate();
        } else {
            totalSizeView.setText("unknown");
            availableSizeView.setText("unknown");
            progressBar.setProgress(0);
            progressBar.invalidate();
        }
    }

    /**
     * MULTIPLY multiplies the drawable's colors by the accent color, so its shading stays while
     * the hue follows the theme; the filter is set again on every call.
     */
    protected final void tintProgressBar() {
        progressBar.getProgressDrawable().setColorFilter(
                new PorterDuffColorFilter(ThemeColors
                        .getInstance().getAccentColor(),
                        PorterDuff.Mode.MULTIPLY));
    }
}

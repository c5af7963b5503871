/*
 * Base fragment that holds the host activity, two size labels and a progress bar, and fills them
 * with external storage usage. updateStorageInfo reads the mounted external storage through
 * StatFs, shows total and available sizes formatted for the activity, and sets the bar to the used
 * share as a percentage tinted with the theme accent. Subclasses must assign all four fields
 * before calling it, since the method dereferences each of them.
 */
package us.renmeto.applockmaterial.fragments;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import us.syvitro.util.FileUtils;
import us.syvitro.util.ThemeColors;

public class StorageInfoFragment extends Fragment {
    protected AppCompatActivity activity;
    protected TextView totalSizeView;
    protected TextView availableSizeView;

    protected ProgressBar progressBar;
    protected final void updateStorageInfo() {
        // When external storage is not mounted, both labels show unknown and the bar is emptied.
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

            // When FileUtils.isJellyBeanMr2() is false, sizes are block counts times block size in
            // long arithmetic; otherwise StatFs gives the byte totals directly.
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
            // Used share as a truncated percentage: 64 GB total with 16 GB free gives 48 * 100 /
            // 64 = 75. A zero total makes the division throw; the catch leaves res at 0.
            long diff = (totalBytes - availableBytes);
            diff = diff * 100;
            long res = 0;
            try {
                res = diff / totalBytes;
            } catch (ArithmeticException e) {
            }
            // The accent filter is reapplied on every update, so after a theme change the bar
            // takes the new color the next time this runs.
            Drawable progressDrawable = progressBar.getProgressDrawable();
            progressDrawable.setColorFilter(new PorterDuffColorFilter(
                    ThemeColors.getInstance().getAccentColor(),
                    PorterDuff.Mode.MULTIPLY));
            Log.e("new", "progress " + res);
            // Resetting to 0 and fixing max at 100 before the new value keeps res read as a
            // percent of 100.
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
}

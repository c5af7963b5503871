/*
 * Checks that list rows end up showing real bitmaps loaded asynchronously: an app icon from the
 * package manager and a thumbnail decoded from a file. Each test binds one item through an adapter
 * on a real activity. awaitBitmap then waits until the ImageView's drawable differs from the one
 * shown right after binding, and the test compares the pixels.
 */
package us.renmeto.applockmaterial.adapters;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tools.applock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

import us.renmeto.applockmaterial.holders.VideoHolder;
import us.renmeto.applockmaterial.models.AppEntry;
import us.renmeto.applockmaterial.models.Image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Icons and thumbnails in the lists load through ImageLoader, its request handlers and the image
 * loader library.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadingTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own activity.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void appRowShowsTheAppIcon() throws Exception {
        Bitmap expected = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        expected.eraseColor(Color.BLUE);
        // A solid blue 48x48 icon, so sameAs compares exact pixels with what the row shows.
        shadowOf(activity.getPackageManager()).setApplicationIcon("com.example.mail", new BitmapDrawable(activity.getResources(), expected));
        AppListAdapter adapter = new AppListAdapter(activity, null, R.layout.card_list_item_light);
        adapter.setItems(Collections.singletonList(new AppEntry("General", "Mail", "com.example.mail", false, 1)));

        // A null convertView makes the adapter inflate a new row.
        View row = adapter.getView(0, null, new FrameLayout(activity));

        assertTrue(expected.sameAs(awaitBitmap((ImageView) row.findViewById(R.id.app_icon))));
    }

    @Test
    public void mediaTileShowsTheImageThumbnail() throws Exception {
        // Written as PNG so decoding returns the same pixels: 40x30 and all red.
        File file = new File(activity.getCacheDir(), "photo.png");
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Image image = new Image(file.getAbsolutePath());
        image.setUri(file.getAbsolutePath());
        image.setDuration(1);
        ImageAdapter adapter = new ImageAdapter(activity, null);
        adapter.items.add(image);

        VideoHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);

        Bitmap thumbnail = awaitBitmap((ImageView) holder.itemView.findViewById(R.id.albumart));
        // Width 40 and a red centre pixel at (20, 15) show that the thumbnail keeps the file's
        // size and colour.
        assertEquals(40, thumbnail.getWidth());
        assertEquals(Color.RED, thumbnail.getPixel(20, 15));
    }

    /** The bitmap the loader put in the view, once it is there instead of the placeholder. */
    private static Bitmap awaitBitmap(ImageView view) throws InterruptedException {
        // The drawable present right after binding counts as the placeholder; the loop runs up to
        // 200 rounds of a 10 ms sleep plus 50 ms of looper time.
        Drawable placeholder = view.getDrawable();
        for (int i = 0; i < 200 && view.getDrawable() == placeholder; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Throws ClassCastException if the final drawable is not a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}

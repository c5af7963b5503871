/*
 * Opens the profile list with the two seeded defaults plus a "Work" row written straight into the
 * database, then long-presses the third row. The contextual toolbar must appear with one item
 * selected. Its delete action must hide the toolbar and bring both the adapter and the
 * profile_name table back to two rows.
 */
package us.renmeto.applockmaterial.fragments;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.tools.applock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import us.renmeto.applockmaterial.activities.ToolbarFabActivity;
import us.renmeto.applockmaterial.helper.ProfileDatabase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The selection bar of the profile list: a long press selects a profile, the bar deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileListFragmentTest {

    @Test
    public void longPressOpensSelectionBarWhoseDeleteRemovesTheProfile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Grants external storage write permission before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProfileDatabase database = ProfileDatabase.getInstance(context);
        database.seedDefaultProfiles();
        ContentValues work = new ContentValues();
        work.put("profile_name", "Work");
        work.put("lock_package_name", "com.example.mail");
        work.put("drawable_res", 3);
        // The insert bypasses the app, so the list loads three rows and Work is at position 2.
        database.getWritableDatabase().insert("profile_name", null, work);

        ToolbarFabActivity activity = Robolectric.buildActivity(ToolbarFabActivity.class,
                ToolbarFabActivity.createIntent(context, 3)).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Polls up to 200 rounds until position 2 has a holder, which means three rows are loaded
        // and laid out.
        for (int i = 0; i < 200 && list.findViewHolderForAdapterPosition(2) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        list.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar bar = (Toolbar) activity.findViewById(R.id.cab_stub);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("1 selected", bar.getTitle().toString());

        // Runs the toolbar's delete item directly, without opening its menu.
        bar.getMenu().performIdentifierAction(R.id.delete, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // Only the two seeded profiles may remain in the table.
        assertEquals(2, DatabaseUtils.queryNumEntries(database.getReadableDatabase(), "profile_name"));
    }
}

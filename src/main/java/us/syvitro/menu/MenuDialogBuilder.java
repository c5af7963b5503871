/*
 * Contract for a contextual menu bar: call init first, then chain the setters, pass a MenuListener
 * to start for item clicks and the finish event, and call finish to close it.
 */
package us.syvitro.menu;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

public interface MenuDialogBuilder {

    MenuDialogBuilder init(AppCompatActivity activity);

    void finish();

    MenuDialogBuilder setBackgroundColor(int color);

    MenuDialogBuilder start(MenuDialogBuilder.MenuListener listener);

    MenuDialogBuilder setTitle(String title);

    MenuDialogBuilder setMenu();

    interface MenuListener {

        boolean onFinished();

        boolean onItemSelected(MenuItem item);

    }

}

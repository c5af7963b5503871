// Stands in for MaterialCab, the contextual action bar of material-cab (com.afollestad.materialcab),
// which the registry does not serve: a Toolbar put in place of the activity's stub view (or added
// to it when it is a container), with a menu, a title and a close button; item clicks and the
// finish go to its callback.
package com.afollestad.materialcab;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

public class MaterialCab {

    /** What the bar reports: creation (false keeps it hidden), item clicks and the finish. */
    public interface Callback {
        boolean onCabCreated();

        boolean onCabItemClicked(MenuItem item);

        boolean onCabFinished();
    }

    private final AppCompatActivity activity;
    private final int attacherId;
    private Toolbar toolbar;
    private int popupTheme;
    private int contentInset;
    private int backgroundColor;
    private int closeDrawable;
    private int menu;
    private CharSequence title;
    private Callback callback;
    private boolean active;

    public MaterialCab(AppCompatActivity activity, int attacherId) {
        this.activity = activity;
        this.attacherId = attacherId;
    }

    /** Popup menu theme. */
    public MaterialCab setPopupMenuTheme(int styleRes) {
        popupTheme = styleRes;
        return this;
    }

    /** Start content inset, a dimension resource. */
    public MaterialCab setContentInsetStartRes(int dimenRes) {
        contentInset = activity.getResources().getDimensionPixelSize(dimenRes);
        return this;
    }

    /** Background colour. */
    public MaterialCab setBackgroundColor(int color) {
        backgroundColor = color;
        if (toolbar != null) {
            toolbar.setBackgroundColor(color);
        }
        return this;
    }

    /** Close button drawable. */
    public MaterialCab setCloseDrawableRes(int drawableRes) {
        closeDrawable = drawableRes;
        return this;
    }

    /** Menu resource. */
    public MaterialCab setMenu(int menuRes) {
        menu = menuRes;
        if (toolbar != null) {
            inflateMenu();
        }
        return this;
    }

    public MaterialCab setTitle(String title) {
        this.title = title;
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
        return this;
    }

    /** Shows the bar. */
    public MaterialCab start(Callback callback) {
        this.callback = callback;
        if (toolbar == null) {
            attach();
        }
        toolbar.setBackgroundColor(backgroundColor);
        toolbar.setTitle(title);
        inflateMenu();
        active = callback.onCabCreated();
        toolbar.setVisibility(active ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Hides the bar and reports the finish. */
    public void finish() {
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
        if (active) {
            active = false;
            if (callback != null) {
                callback.onCabFinished();
            }
        }
    }

    private void inflateMenu() {
        Menu items = toolbar.getMenu();
        items.clear();
        if (menu != 0) {
            toolbar.inflateMenu(menu);
        }
    }

    private void attach() {
        View attacher = activity.findViewById(attacherId);
        // A bar that an earlier instance put in place of the stub is taken over.
        toolbar = attacher instanceof Toolbar ? (Toolbar) attacher : new Toolbar(activity);
        if (popupTheme != 0) {
            toolbar.setPopupTheme(popupTheme);
        }
        toolbar.setContentInsetsRelative(contentInset, 0);
        if (closeDrawable != 0) {
            toolbar.setNavigationIcon(closeDrawable);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return callback != null && callback.onCabItemClicked(item);
            }
        });
        if (attacher == toolbar) {
            return;
        }
        if (attacher instanceof ViewStub) {
            ViewGroup parent = (ViewGroup) attacher.getParent();
            int index = parent.indexOfChild(attacher);
            ViewGroup.LayoutParams params = attacher.getLayoutParams();
            parent.removeViewAt(index);
            toolbar.setId(attacherId);
            parent.addView(toolbar, index, params);
        } else {
            ((ViewGroup) attacher).addView(toolbar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}

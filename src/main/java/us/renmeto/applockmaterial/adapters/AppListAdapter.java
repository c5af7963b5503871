/*
 * Backs a sectioned app list in which header rows sit among app rows, and each app row toggles its
 * entry's locked flag. getView picks a header or item layout from getItemViewType, and getAppAt
 * turns a list position into an index in items by subtracting the headers before it. Lock toggles
 * first require usage-stats access, then animate the lock icon and ask the owning Reloadable to
 * reload. Bulk methods and sortBy change the shared items list and refresh, while getFilter swaps
 * items for a filtered copy of a snapshot taken on its first run.
 */
package us.renmeto.applockmaterial.adapters;

import android.graphics.PorterDuff;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.applock.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import us.syvitro.adapters.HeaderListAdapter;
import us.renmeto.applockmaterial.image.ImageLoader;
import us.syvitro.util.ThemeColors;
import us.renmeto.applockmaterial.helper.LockLauncher;
import us.renmeto.applockmaterial.callbacks.Reloadable;
import us.renmeto.applockmaterial.models.AppEntry;
import us.renmeto.applockmaterial.models.LabelCount;

public final class AppListAdapter extends HeaderListAdapter<AppEntry, Reloadable, LabelCount> implements Filterable {

    /**
     * Shared ImageLoader for the activity; icons are requested through it and setLoading pauses or
     * resumes its requests.
     */
    protected final ImageLoader loader;


    @Override
    public final AppEntry getItem(int position) {
        return getAppAt(position);
    }

    public AppListAdapter(AppCompatActivity activity, final Reloadable reloadable, int columnLayoutRes) {
        super(reloadable, columnLayoutRes);
        loader = ImageLoader.getInstance(activity);
        loader.release();
    }

    /**
     * While loading is true, icon requests are paused on the shared loader; false lets them run
     * again.
     */
    public final void setLoading(boolean loading) {
        if (loader != null) {
            loader.setRequestsPaused(loading);
        }
    }

    @Override
    public final View getView(int position, View row, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                final int itemPosition = position;
                final ItemHolder holder;
                // A new row builds its holder once and stores it in the tag; recycled rows reuse
                // it, which works because getViewTypeCount keeps header and item views in separate
                // pools.
                if (row == null) {
                    row = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);
                    holder = new ItemHolder();
                    holder.title = (TextView) row.findViewById(R.id.app_name);
                    holder.icon = (ImageView) row.findViewById(R.id.app_icon);
                    holder.subtitle = (TextView) row.findViewById(R.id.app_size);
                    holder.moreButton = (ImageButton) row.findViewById(R.id.img_lock);
                    holder.playButton = (ImageButton) row.findViewById(R.id.optionbutton);
                    // The option button exists in the layout but is hidden from the start.
                    holder.playButton.setVisibility(View.INVISIBLE);
                    row.setTag(holder);
                } else {
                    holder = (ItemHolder) row.getTag();
                }
                final AppEntry app = getAppAt(position);
                // Listeners are reattached on every bind so a recycled row acts on the entry it
                // now shows.
                holder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Without usage-stats access the dialog is shown and the entry keeps its
                        // current state.
                        if (!LockLauncher.hasUsageStatsAccess(holder.moreButton.getContext())) {
                            LockLauncher.showUsageAccessDialog(holder.moreButton.getContext());
                            return;
                        }

                        // The flag flips first, so the animation direction and the icon set in
                        // onAnimationEnd both follow the new state: locking rotates clockwise,
                        // unlocking counter-clockwise.
                        app.locked = !app.locked;
                        Animation rotateAnimation;
                        // rotate clockwise
                        if (app.locked) {
                            rotateAnimation = AnimationUtils.loadAnimation(holder.moreButton.getContext(), R.anim.rotate);
                        }
                        // rotate counter-clockwise
                        else {
                            rotateAnimation = AnimationUtils.loadAnimation(holder.moreButton.getContext(), R.anim.rotate_reverse);
                        }
                        rotateAnimation.setRepeatCount(0);

                        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public final void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public final void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public final void onAnimationEnd(Animation animation) {
                                // The icon is swapped only when the rotation ends: locked uses the
                                // lock icon tinted with the accent colour, unlocked uses a white
                                // or black open icon by theme with the tint cleared.
                                if (app.locked) {
                                    holder.moreButton.setImageResource(R.drawable.ic_lock_white_24dp);
                                    holder.moreButton.setColorFilter(ThemeColors.getInstance().getAccentColor(), PorterDuff.Mode.MULTIPLY);
                                } else {
                                    if (ThemeColors.getInstance().isDarkTheme) {
                                        holder.moreButton.setImageResource(R.drawable.ic_lock_open_white_24dp);
                                    } else {
                                        holder.moreButton.setImageResource(R.drawable.ic_lock_open_black_24dp);
                                    }
                                    holder.moreButton.clearColorFilter();
                                }
                            }
                        });
                        holder.moreButton.startAnimation(rotateAnimation);

                        // reload runs right after the animation starts, not after it ends, so the
                        // owner sees the new flag at once.
                        if (owner != null) {
                            ((Reloadable) owner).reload();
                        }


                    }
                });

                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Unlike the lock button, the row looks its entry up again at click time
                        // through getAppAt with the bound position, then applies the same access
                        // check, toggle, animation and reload.
                        final AppEntry clicked = getAppAt(itemPosition);

                        if (!LockLauncher.hasUsageStatsAccess(holder.moreButton.getContext())) {
                            LockLauncher.showUsageAccessDialog(holder.moreButton.getContext());
                            return;
                        }

                        clicked.locked = !clicked.locked;
                        Animation rotateAnimation;
                        // rotate clockwise
                        if (clicked.locked) {
                            rotateAnimation = AnimationUtils.loadAnimation(holder.moreButton.getContext(), R.anim.rotate);
                        }
                        // rotate counter-clockwise
                        else {
                            rotateAnimation = AnimationUtils.loadAnimation(holder.moreButton.getContext(), R.anim.rotate_reverse);
                        }
                        rotateAnimation.setRepeatCount(0);
                        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public final void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public final void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public final void onAnimationEnd(Animation animation) {
                                if (clicked.locked) {
                                    holder.moreButton.setImageResource(R.drawable.ic_lock_white_24dp);
                                    holder.moreButton.setColorFilter(ThemeColors.getInstance().getAccentColor(), PorterDuff.Mode.MULTIPLY);
                                } else {
                                    if (ThemeColors.getInstance().isDarkTheme) {
                                        holder.moreButton.setImageResource(R.drawable.ic_lock_open_white_24dp);
                                    } else {
                                        holder.moreButton.setImageResource(R.drawable.ic_lock_open_black_24dp);
                                    }
                                    holder.moreButton.clearColorFilter();
                                }
                            }
                        });
                        holder.moreButton.startAnimation(rotateAnimation);

                        if (owner != null) {
                            ((Reloadable) owner).reload();
                        }

                    }
                });

                // Bind-time icon state mirrors the end-of-animation rules, so a recycled row never
                // keeps the previous entry's icon.
                if (app.locked) {
                    holder.moreButton.setImageResource(R.drawable.ic_lock_white_24dp);
                    holder.moreButton.setColorFilter(ThemeColors.getInstance().getAccentColor(), PorterDuff.Mode.MULTIPLY);
                } else {
                    if (ThemeColors.getInstance().isDarkTheme) {
                        holder.moreButton.setImageResource(R.drawable.ic_lock_open_white_24dp);
                    } else {
                        holder.moreButton.setImageResource(R.drawable.ic_lock_open_black_24dp);
                    }
                    holder.moreButton.clearColorFilter();
                }


                holder.title.setText(app.label);
                holder.subtitle.setText(app.packageName);

                holder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        if (owner != null) {
                            getItemId(itemPosition);
                        }
                    }
                });
                if (loader != null) {
                    // Icons are requested under the key "app:" plus the entry's title, not its
                    // label.
                    loader.load("app:" + app.title, holder.icon);
                }
                break;

            case 1:
                final HeaderHolder headerHolder;
                if (row == null) {
                    if (ThemeColors.getInstance().isDarkTheme) {
                        row = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_header_item, parent, false);
                    } else {
                        row = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_header_item_light, parent, false);
                    }

                    headerHolder = new HeaderHolder();
                    headerHolder.label = (TextView) row.findViewById(R.id.txt_section_name);
                    row.setTag(headerHolder);
                } else {
                    headerHolder = (HeaderHolder) row.getTag();
                }

                // Header positions 4 and 8 map to header indexes 1 and 2, and 0 stays 0; any other
                // header position is used unchanged as the index, e.g. a header at 12 reads
                // headerItems.get(12).
                switch (position) {
                    case 4:
                        position = 1;
                        break;
                    case 8:
                        position = 2;
                        break;
                    case 0:
                        position = 0;
                        break;
                }

                headerHolder.label.setText(headerItems.get(position).label);
                break;
        }
        return row;
    }


    /**
     * Turns a list position into an items index assuming headers at 0, 4 and 8: positions 1 to 3
     * subtract 1, 5 to 7 subtract 2, above 8 subtract 3, while 0, 4 and 8 are left as they are.
     * Example: position 6 gives index 4 and position 10 gives 7. The result is then clamped to 0
     * through size minus 1, so a position past the end returns the last entry.
     */
    public final AppEntry getAppAt(int position) {

        if (position > 0 && position < 4) {
            position -= 1;
        } else if (position > 4 && position < 8) {
            position -= 2;
        } else if (position > 8) {
            position -= 3;
        }

        if (position < 0) {
            position = 0;
        } else if (position >= sizeOfList()) {
            position = sizeOfList() - 1;
        }
        return items.get(position);
    }

    /**
     * Treats a null items list as empty.
     */
    private int sizeOfList() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * Sorts items in place; a null list is left alone with no refresh.
     */
    public final void sortBy(final Comparator<AppEntry> comparator) {
        if (items != null) {
            Collections.sort(items, comparator);
            notifyDataSetChanged();
        }
    }

    public final void clearSelection() {
        for (AppEntry appEntry : items) {
            appEntry.locked = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Locks only entries whose hidden flag is false; hidden entries keep their current flag.
     */
    public final void selectUnlocked() {
        for (AppEntry appEntry : items) {
            if (!appEntry.hidden) { appEntry.locked = true; }
        }
        notifyDataSetChanged();
    }

    public final void selectAll() {
        for (AppEntry appEntry : items) {
            appEntry.locked = true;
        }
        notifyDataSetChanged();
    }


    @Override
    public final int getItemViewType(int position) {
        // headerPositions holds the list positions of header rows, and these use view type 1.
        if (headerPositions.contains(position)) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Two view types let the ListView recycle header and item rows separately, which the tag casts
     * in getView depend on.
     */
    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final Filter getFilter() {
        return new Filter() {

            // Runs on the UI thread after performFiltering and replaces items with the result
            // list, so later getAppAt and bulk calls work on the filtered entries.
            @Override
            protected final void publishResults(CharSequence query, FilterResults results) {
                items = (List<AppEntry>) results.values;
                notifyDataSetChanged();

            }

            @Override
            protected final FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                List<AppEntry> filtered = new ArrayList<>();

                if (filteredItems == null) {
                    filteredItems = new ArrayList<>(items);
                }
                if (constraint == null || constraint.length() == 0) {
                    filterResults.count = filteredItems.size();
                    filterResults.values = filteredItems;

                } else {
                    String filterString = constraint.toString().toLowerCase();
                    for (int i = 0; i < filteredItems.size(); i++) {
                        AppEntry app = filteredItems.get(i);
                        String name = app.label;
                        if (name.toLowerCase().contains(filterString.toString().toLowerCase())) {
                            filtered.add(app);
                        }
                    }
                    filterResults.count = filtered.size();
                    filterResults.values = filtered;

                }
                return filterResults;
            }
        };
    }

    /**
     * Replaces header labels and positions without calling notifyDataSetChanged, so the caller
     * must refresh the list afterwards for getView to use them.
     */
    public final void setSectionData(ArrayList<LabelCount> textList, ArrayList<Integer> positions) {
        headerItems = textList;
        headerPositions = positions;
    }
}

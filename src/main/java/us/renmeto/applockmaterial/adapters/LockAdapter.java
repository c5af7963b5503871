/*
 * Shows app entries in a RecyclerView, with an optional header panel at position 0 and section
 * label rows at the list positions given to setSections. Positions are mapped between list rows
 * and item indices by counting the header and the shown sections before a position. getItemCount,
 * getItemViewType and getEntry all depend on shownSections, so they change together. A row tap
 * checks usage access and forwards the position to the row listener, then spins the lock icon;
 * LockIconUpdater sets the icon from entry.locked. The bulk check methods set the flags and save
 * the locked titles as one ";"-joined string.
 */
package us.renmeto.applockmaterial.adapters;

import android.graphics.PorterDuff;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.applock.R;

import java.util.ArrayList;
import java.util.List;

import us.syvitro.adapters.FilterableRecyclerAdapter;
import us.syvitro.holder.ClickableViewHolder;
import us.syvitro.holder.SimpleViewHolder;
import us.syvitro.util.ThemeColors;
import us.renmeto.applockmaterial.helper.AppPreferences;
import us.renmeto.applockmaterial.helper.LockLauncher;
import us.renmeto.applockmaterial.image.ImageLoader;
import us.renmeto.applockmaterial.models.AppEntry;
import us.renmeto.applockmaterial.models.LabelCount;

/**
 * Lock list: a header panel at position 0, section rows at the positions given by setSections and
 * one row per app; getEntry maps list positions back to item indices.
 */
public final class LockAdapter extends FilterableRecyclerAdapter<RecyclerView.ViewHolder, AppEntry> {

    private final AppCompatActivity activity;
    private final SimpleViewHolder.ViewClickListener headerListener;
    private final ImageLoader loader;

    /**
     * When false, headerCount is 0, no row is the header panel, and every row maps one index
     * lower.
     */
    private boolean headersEnabled;
    private ArrayList<LabelCount> sectionLabels = new ArrayList<>();
    /**
     * Matched to sectionLabels by index: the label at i belongs at list position
     * sectionPositions.get(i), counted with the header and the earlier sections. sectionIndex
     * treats the first shownSections() entries as the shown ones, so positions are kept in list
     * order.
     */
    private ArrayList<Integer> sectionPositions = new ArrayList<>();

    public LockAdapter(AppCompatActivity activity, ClickableViewHolder.ItemClickListener rowListener,
                       SimpleViewHolder.ViewClickListener headerListener) {
        super(null, rowListener);
        this.activity = activity;
        this.headerListener = headerListener;
        loader = ImageLoader.getInstance(activity);
    }

    public final void setHeadersEnabled(boolean enabled) {
        headersEnabled = enabled;
        notifyDataSetChanged();
    }

    public final void setSections(ArrayList<LabelCount> labels, ArrayList<Integer> positions) {
        sectionLabels = labels;
        sectionPositions = positions;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headersEnabled ? 1 : 0;
    }

    private int itemsSize() {
        // items stays null until the base class has data, and the counts treat that as an empty
        // list.
        return items != null ? items.size() : 0;
    }

    /**
     * A section is shown only while at least one item follows it, so short lists drop the later
     * sections.
     */
    private int shownSections() {
        int shown = 0;
        for (int i = 0; i < sectionPositions.size(); i++) {
            // The left side is the number of items before section i. With the header on, sections
            // at 1, 5 and 9 and 6 items: 1-1-0=0, 5-1-1=3 and 9-1-2=6; 0 and 3 are below 6 but 6
            // is not, so two sections show.
            if (sectionPositions.get(i) - headerCount() - i < itemsSize()) {
                shown++;
            }
        }
        return shown;
    }

    private int sectionIndex(int position) {
        int index = sectionPositions.indexOf(position);
        // indexOf gives -1 for a position that is not a section, and an index past the shown count
        // is also turned into -1, so such rows become app rows.
        return index < shownSections() ? index : -1;
    }

    /**
     * Skips the header panel and every section row before the position: with sections at 1, 5
     * and 9, position 2 gives item 0, 6 gives item 3 and 10 gives item 6.
     */
    public final AppEntry getEntry(int position) {
        int index = position - headerCount();
        for (int i = 0; i < shownSections(); i++) {
            // Only sections strictly before the position count: with sections at 1, 5 and 9,
            // position 5 gives index 3, the item drawn right after that section.
            if (sectionPositions.get(i) < position) {
                index--;
            }
        }
        return items.get(index);
    }

    @Override
    public int getItemCount() {
        // With the example above, 1 header + 6 items + 2 shown sections gives 9 rows, positions 0
        // to 8.
        return headerCount() + itemsSize() + shownSections();
    }

    @Override
    public int getItemViewType(int position) {
        if (headersEnabled && position == 0) {
            return 0;
        }
        // View types: 0 header panel, 1 section row, 2 app row; createItemViewHolder switches on
        // the same numbers.
        return sectionIndex(position) >= 0 ? 1 : 2;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The theme is read when a holder is created, not when it is bound, and picks the dark or
        // light layout.
        boolean dark = ThemeColors.getInstance().isDarkTheme;
        switch (viewType) {
            case 0:
                return new HeaderHolder(inflater.inflate(R.layout.lock_list_header, parent, false), headerListener);
            case 1:
                return new SectionHolder(inflater.inflate(dark ? R.layout.section_header_item : R.layout.section_header_item_light, parent, false));
            default:
                return new Holder(inflater.inflate(dark ? R.layout.card_list_item : R.layout.card_list_item_light, parent, false), listener);
        }
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SectionHolder) {
            ((SectionHolder) holder).label.setText(sectionLabels.get(sectionIndex(position)).label);
        } else if (holder instanceof Holder) {
            ((Holder) holder).bind(getEntry(position));
        }
    }

    @Override
    protected boolean matchesFilter(AppEntry item, CharSequence filter) {
        // Only the label is lowercased, so the match ignores case only if the filter passed in is
        // already lowercase.
        return item.label.toLowerCase().contains(filter);
    }

    /**
     * Re-reads the stored lock state of every entry, so changes made while paused show up.
     */
    public final void refreshSettings() {
        if (items == null) {
            return;
        }
        AppPreferences prefs = AppPreferences.getInstance(activity);
        for (AppEntry entry : items) {
            // entry.title is the name kept in the stored list, the same value saveLockedPackages
            // writes.
            entry.locked = prefs.isLocked(entry.title);
        }
        notifyDataSetChanged();
    }

    public final void checkAll() {
        // Only the entries in items are changed, while saveLockedPackages writes from
        // originalItems when that list is set.
        for (AppEntry entry : items) {
            entry.locked = true;
        }
        saveLockedPackages();
    }

    public final void uncheckAll() {
        for (AppEntry entry : items) {
            entry.locked = false;
        }
        saveLockedPackages();
    }

    public final void checkPartial() {
        for (AppEntry entry : items) {
            // Hidden entries keep whatever flag they had; only the rest are locked.
            if (!entry.hidden) {
                entry.locked = true;
            }
        }
        saveLockedPackages();
    }

    /**
     * Stores the locked entries as the ";"-separated list used by profiles.
     */
    private void saveLockedPackages() {
        StringBuilder packages = new StringBuilder();
        // The value is rebuilt from scratch and replaces the stored one, so a stored package that
        // is not in this list is dropped; each title gets a trailing ';', as in "a;b;".
        List<AppEntry> all = originalItems != null ? originalItems : items;
        for (AppEntry entry : all) {
            if (entry.locked) {
                packages.append(entry.title).append(';');
            }
        }
        AppPreferences.getInstance(activity).setSelectedPackages(packages.toString());
        notifyDataSetChanged();
    }

    /**
     * The header panel; each of its buttons goes to the header listener.
     */
    static final class HeaderHolder extends SimpleViewHolder {

        HeaderHolder(View itemView, ViewClickListener listener) {
            super(itemView, listener);
        }

        @Override
        protected void initView(View view) {
            // All four buttons share this holder as click listener, so the header listener gets
            // the clicked view itself, the only thing that tells them apart here.
            view.findViewById(R.id.btn_photo_lock).setOnClickListener(this);
            view.findViewById(R.id.btn_video_vault).setOnClickListener(this);
            view.findViewById(R.id.btn_profiles).setOnClickListener(this);
            view.findViewById(R.id.btn_more).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onViewReady(view);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning false leaves long presses unconsumed.
            return false;
        }
    }

    static final class SectionHolder extends RecyclerView.ViewHolder {
        final TextView label;

        SectionHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.txt_section_name);
        }
    }

    /**
     * App row; a tap on the row or on its lock button toggles the lock through the listener and
     * spins the lock icon.
     */
    final class Holder extends ClickableViewHolder<AppEntry, ClickableViewHolder.ItemClickListener> {
        private TextView title;
        private TextView subtitle;
        private ImageView icon;
        private ImageButton lockButton;

        Holder(View itemView, ClickableViewHolder.ItemClickListener listener) {
            super(itemView, listener);
        }

        @Override
        protected void initView(View view) {
            title = (TextView) view.findViewById(R.id.app_name);
            subtitle = (TextView) view.findViewById(R.id.app_size);
            icon = (ImageView) view.findViewById(R.id.app_icon);
            lockButton = (ImageButton) view.findViewById(R.id.img_lock);
            // The lock button shares the holder's onClick with the row.
            lockButton.setOnClickListener(this);
            // INVISIBLE rather than GONE, so the hidden button still takes up its space in the row
            // layout.
            view.findViewById(R.id.optionbutton).setVisibility(View.INVISIBLE);
        }

        void bind(AppEntry entry) {
            title.setText(entry.label);
            subtitle.setText(entry.packageName);
            // The icon the spin ends on, without the spin.
            new LockIconUpdater(this, entry, lockButton).onAnimationEnd(null);
            // Icons are loaded by a key made of "app:" and the entry's title.
            loader.load("app:" + entry.title, icon);
        }

        @Override
        public void onClick(View view) {
            // Without usage access the tap only opens the access dialog, and the lock state stays
            // as it was.
            if (!LockLauncher.hasUsageStatsAccess(view.getContext())) {
                LockLauncher.showUsageAccessDialog(view.getContext());
                return;
            }
            // A holder with no current position is ignored, so getEntry is never called with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // The listener toggles the stored state and the entry, so the entry is read after it.
            new ItemClickForwarder(this).onClick(view);
            AppEntry entry = getEntry(getAdapterPosition());
            // rotate when the entry is now locked, rotate_reverse when unlocked; the icon itself
            // changes only when the animation ends.
            Animation rotate = AnimationUtils.loadAnimation(view.getContext(), entry.locked ? R.anim.rotate : R.anim.rotate_reverse);
            rotate.setRepeatCount(0);
            rotate.setAnimationListener(new LockIconUpdater(this, entry, lockButton));
            lockButton.startAnimation(rotate);
        }
    }

    /**
     * Click listener that forwards the holder's current adapter position.
     */
    static final class ItemClickForwarder implements View.OnClickListener {

        ItemClickForwarder(LockAdapter.Holder holder) {
            this.holder = holder;
        }

        final LockAdapter.Holder holder;

        @Override
        public final void onClick(View view) {
            // With no listener the click does nothing, and the entry keeps its state.
            if (holder.listener != null) {
                holder.listener.onItemClick(holder.getAdapterPosition());
            }
        }

    }

    /**
     * Updates the lock icon once the rotate animation has finished.
     */
    static final class LockIconUpdater implements Animation.AnimationListener {

        LockIconUpdater(LockAdapter.Holder holder, AppEntry app, ImageButton button) {
            this.holder = holder;
            this.button = button;
            this.app = app;
        }

        final ImageButton button;
        final AppEntry app;
        final LockAdapter.Holder holder;

        @Override
        public final void onAnimationStart(Animation arg0) {

        }

        @Override
        public final void onAnimationRepeat(Animation arg0) {

        }

        @Override
        public final void onAnimationEnd(Animation arg0) {
            // bind calls this with a null animation, so the argument is never read; locked shows
            // the white lock tinted with the accent colour, unlocked shows the open lock for the
            // theme without tint.
            if (app.locked) {
                button.setImageResource(R.drawable.ic_lock_white_24dp);
                button.setColorFilter(ThemeColors.getInstance().getAccentColor(), PorterDuff.Mode.MULTIPLY);
            } else {
                if (ThemeColors.getInstance().isDarkTheme) {
                    button.setImageResource(R.drawable.ic_lock_open_white_24dp);
                } else {
                    button.setImageResource(R.drawable.ic_lock_open_black_24dp);
                }
                button.clearColorFilter();
            }
        }
    }
}

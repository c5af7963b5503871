/*
 * Drawer list adapter that shows one label with its icon on each row and highlights the selected
 * row with the accent color. Rows are recycled through a holder kept in the view tag. Each bind
 * resets the row's text color, icon tint and background, so recycled rows drop their old colors.
 * Colors for unselected rows depend on whether ThemeColors reports the dark theme.
 */
package us.syvitro.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import us.syvitro.AppResources.ColorResources;
import us.syvitro.AppResources.IdResources;
import us.syvitro.AppResources.LayoutResources;
import us.syvitro.util.ThemeColors;

public final class IconListAdapter extends BaseAdapter {
    private Context context;
    private int selectedPosition = 0;
    private String[] labels;
    private int[] iconIds;
    /**
     * Starts false; when true, unselected rows get a transparent background instead of the drawer
     * color.
     */
    private boolean highlightDisabled;

    /**
     * Looks up the label and icon views once per inflated row, so recycled rows skip findViewById
     * for them.
     */
    private final class RowHolder {
        TextView nameView;
        ImageView iconView;

        public RowHolder(View item) {
            this.nameView = (TextView) item.findViewById(IdResources.name);
            this.iconView = (ImageView) item.findViewById(IdResources.icon);
        }
    }

    public IconListAdapter(Context context, String[] labels, int[] iconIds) {
        this.context = context;
        this.labels = labels;
        this.iconIds = iconIds;
        highlightDisabled = false;
    }

    /**
     * The count follows labels; iconIds needs at least as many entries, or getView indexes past
     * its end.
     */
    @Override
    public final int getCount() {
        return labels.length;
    }

    /**
     * Callers pass positions one above adapter positions: passing 3 highlights row 2, and passing
     * 0 gives -1, which matches no row. The list is then redrawn.
     */
    public final void setSelectedPosition(int position) {
        selectedPosition = (position - 1);
        notifyDataSetChanged();
    }

    @Override
    public final Object getItem(int position) {
        return labels[ position ];
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup container) {
        RowHolder holder;
        View view;

        // A new row is inflated only when there is none to recycle; otherwise the holder stored in
        // the tag is reused.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(LayoutResources.list_item_icon, container, false);
            holder = new RowHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (RowHolder) view.getTag();
        }
        String label = labels[ position ];
        int iconId = iconIds[ position ];
        // The icon gets a MULTIPLY filter, so each of its pixel colors is multiplied by the accent
        // color.
        if (position == selectedPosition) {
            view.findViewById(IdResources.main).setBackgroundColor(ContextCompat.getColor(context, ColorResources.drawer_selected));
            holder.nameView.setTextColor(ThemeColors.getInstance().getAccentColor());
            holder.iconView.setColorFilter(new PorterDuffColorFilter(ThemeColors.getInstance().getAccentColor(), PorterDuff.Mode.MULTIPLY));
        } else {
            // With the dark theme, text uses the foreground color over the background color; with the
            // light theme, the two colors swap.
            if (ThemeColors.getInstance().isDarkTheme) {
                int textColor = ContextCompat.getColor(context, ColorResources.drawer_foreground);
                holder.nameView.setTextColor(textColor);
                if (!highlightDisabled) {
                    view.findViewById(IdResources.main).setBackgroundColor(ContextCompat.getColor(context, ColorResources.drawer_background));
                } else {
                    view.findViewById(IdResources.main).setBackgroundColor(Color.TRANSPARENT);
                }
                holder.iconView.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.MULTIPLY));
            } else {
                int textColor = ContextCompat.getColor(context, ColorResources.drawer_background);
                holder.nameView.setTextColor(textColor);
                holder.iconView.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.MULTIPLY));
                if (!highlightDisabled) {
                    view.findViewById(IdResources.main).setBackgroundColor(ContextCompat.getColor(context, ColorResources.drawer_foreground));
                } else {
                    view.findViewById(IdResources.main).setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
        holder.nameView.setText(label);
        holder.iconView.setImageResource(iconId);

        return view;
    }

    /**
     * Swaps both arrays without calling notifyDataSetChanged. The list shows the new data only
     * after the caller notifies or setSelectedPosition runs.
     */
    public final void setData(String[] titles, int[] icons) {
        this.labels = titles;
        this.iconIds = icons;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }
}

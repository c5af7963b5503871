/*
 * Lists Profile items as themed cards with an icon, a title, a locked-app count and an overflow
 * button. Overflow clicks go to the item listener with the card's position. The adapter keeps the
 * selected profile id, read from preferences at construction. Each card's radio button can change
 * that id, but only once usage access is granted, and the list then refreshes. Filtering never
 * matches anything.
 */
package us.renmeto.applockmaterial.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tools.applock.R;

import java.util.Iterator;

import us.syvitro.adapters.DefaultListAdapter;
import us.syvitro.holder.ClickableViewHolder;
import us.syvitro.util.FileUtils;
import us.syvitro.util.ThemeColors;
import us.syvitro.util.ViewUtils;
import us.renmeto.applockmaterial.helper.AppPreferences;
import us.renmeto.applockmaterial.helper.LockLauncher;
import us.renmeto.applockmaterial.models.Profile;

public final class ProfileAdapter extends DefaultListAdapter<ProfileAdapter.ProfileViewHolder, Profile, ClickableViewHolder.ItemClickListener> {
    /**
     * Id of the profile whose radio is checked, compared against each profile's id at bind time.
     */
    private int selectedProfileId;

    public ProfileAdapter(Context context, ClickableViewHolder.ItemClickListener itemClickListener) {
        super(itemClickListener);
        this.selectedProfileId = AppPreferences.getInstance(context).getSelectedProfile();
    }

    /**
     * Only stores the id without notifying, so the rows show it only on their next rebind.
     */
    public final void setSelectedProfileId(int profileId) {
        this.selectedProfileId = profileId;
    }

    /**
     * Counts profiles whose isLocked() is true, for example 1 for three profiles of which one is
     * locked; an empty list gives 0.
     */
    public final int getLockedCount() {
        if (getItemCount() == 0) {
            return 0;
        }
        Iterator it = this.items.iterator();
        int count = 0;
        while (it.hasNext()) {
            if (((Profile) it.next()).isLocked()) {
                count++;
            }
        }
        return count;
    }

    @Override
    protected final ProfileViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        return new ProfileViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.profile_layout_item, viewGroup, false), this.listener);
    }

    @Override
    protected final void bindItemViewHolder(ProfileViewHolder viewHolder, int position) {
        viewHolder.bind(getItem(position));
    }

    @Override
    protected final boolean matchesFilter(Profile obj, CharSequence charSequence) {
        // Always false, so any filter query hides every profile.
        return false;
    }

    /**
     * Finds and themes its views once, in initView; bind then only fills in per-profile values.
     */
    public final class ProfileViewHolder extends ClickableViewHolder<Profile, ClickableViewHolder.ItemClickListener> {
        private TextView titleText;
        private TextView subtitleText;
        private RadioButton selectRadio;
        private ImageView iconView;
        private ImageButton optionButton;
        private CardView cardView;

        public ProfileViewHolder(View view, ClickableViewHolder.ItemClickListener itemClickListener) {
            super(view, itemClickListener);
        }

        @Override
        public final void initView(View view) {
            this.titleText = (TextView) view.findViewById(R.id.txt_line_one);
            this.subtitleText = (TextView) view.findViewById(R.id.txt_line_two);
            this.selectRadio = (RadioButton) view.findViewById(R.id.rad_btn_on);
            this.iconView = (ImageView) view.findViewById(R.id.img_icon);
            this.optionButton = (ImageButton) view.findViewById(R.id.optionbutton);
            this.cardView = (CardView) view.findViewById(R.id.card_view);
            // The radio starts hidden; nothing in this adapter shows it again, so its listener
            // fires only if other code makes it visible.
            this.selectRadio.setVisibility(View.GONE);
            if (ThemeColors.getInstance().isDarkTheme) {
                this.cardView.setCardBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.black));
                this.titleText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.white));
                this.subtitleText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.transparent_white));
                this.optionButton.setImageResource(R.drawable.ic_overflow_light);
            } else {
                this.cardView.setCardBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.white));
                this.titleText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.black));
                this.subtitleText.setTextColor(ContextCompat.getColor(view.getContext(), R.color.transparent_black));
                this.optionButton.setImageResource(R.drawable.ic_overflow_dark);
            }
            // The accent colour is multiplied into the icon, tinting whichever icon bind sets
            // later.
            this.iconView.setColorFilter(ThemeColors.getInstance().getAccentColor(), PorterDuff.Mode.MULTIPLY);
            this.optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Clicks during a layout change or removal, when the position is NO_POSITION,
                    // are dropped.
                    if (ProfileViewHolder.this.listener != null && ProfileViewHolder.this.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        ProfileViewHolder.this.listener.onItemViewClick(view, ProfileViewHolder.this.getAdapterPosition());
                    }
                }
            });
            // Gives the overflow button a pressed-state background in a translucent colour that
            // matches the theme.
            ViewUtils.setViewBackground(this.optionButton, FileUtils.createPressedDrawable(ContextCompat.getColor(view.getContext(), ThemeColors.getInstance().isDarkTheme ? R.color.transparent_white : R.color.transparent_black)));
        }

        public final void bind(final Profile profile) {
            this.titleText.setText(profile.getName());
            this.subtitleText.setText(this.subtitleText.getContext().getString(R.string.no_locked_apps, profile.getPackageCount()));
            this.iconView.setImageResource(profile.getIconRes());
            // Locked profiles get the primary colour. Others reset to the theme's plain card
            // colour, which must be set explicitly because recycled holders keep their old colour.
            if (profile.isLocked()) {
                this.cardView.setCardBackgroundColor(ThemeColors.getInstance().getPrimaryColor());
            } else {
                this.cardView.setCardBackgroundColor(ContextCompat.getColor(this.cardView.getContext(), ThemeColors.getInstance().isDarkTheme ? R.color.black : R.color.white));
            }
            // The old listener is detached before setChecked. Otherwise restoring the checked
            // state of a recycled row would fire the previous profile's callback.
            this.selectRadio.setOnCheckedChangeListener(null);
            this.selectRadio.setChecked(ProfileAdapter.this.selectedProfileId == profile.getProfileId());
            this.selectRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Switching profiles needs usage access; ask for it first
                    if (!LockLauncher.hasUsageStatsAccess(ProfileViewHolder.this.selectRadio.getContext())) {
                        LockLauncher.showUsageAccessDialog(ProfileViewHolder.this.selectRadio.getContext());
                        // Without usage access the method returns early, so neither the listener
                        // nor the stored selection changes.
                        return;
                    }
                    // The listener hears only checks, not unchecks, and only while the holder has
                    // a valid position.
                    if (ProfileViewHolder.this.listener != null && isChecked && ProfileViewHolder.this.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        ProfileViewHolder.this.listener.onItemViewClick(compoundButton, ProfileViewHolder.this.getAdapterPosition());
                    }
                    // This runs for unchecks too, so the stored id follows whichever radio changed
                    // last.
                    ProfileAdapter.this.selectedProfileId = profile.getProfileId();
                    // Posting the refresh to the main thread's queue delays the full rebind until
                    // after this check-change callback returns.
                    new Handler().post(new Runnable() {
                        @Override
                        public final void run() {
                            ProfileAdapter.this.notifyDataSetChanged();
                        }
                    });
                }
            });
        }
    }
}

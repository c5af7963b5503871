/*
 * Preference row that builds its own vertical title, seek bar and summary layout in code and keeps
 * an int set by a seek bar running from 0 to maxValue. Each progress step is checked with the
 * change listener; when the touch ends the old value is restored if the last step was vetoed,
 * otherwise the new one is persisted, dependents are disabled when it is 0, and the summary shows
 * it divided by ten.
 */
package us.syvitro.perferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import us.syvitro.util.FileUtils;

/**
 * Seek bar preference.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Last accepted value; the seek bar is reset to it on bind and after a vetoed drag.
	 */
	private int value;
	private int maxValue = 100;
	private int titleColor;
	private int titleStyle = android.R.style.TextAppearance_Medium;
	private int summaryColor;
	private int summaryStyle = android.R.style.TextAppearance_Small;
	/**
	 * Listener verdict for the latest progress step of the current drag.
	 */
	private boolean changeVetoed;
	
	private TextView titleView;
	private TextView summaryView;
	private SeekBar seekBar;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		Context context = getContext();

		LinearLayout layout = new LinearLayout(context);
		layout.setId(android.R.id.widget_frame);
		layout.setOrientation(LinearLayout.VERTICAL);
		float density = context.getResources().getDisplayMetrics().density;
		// Converts 15 and 10 dp to pixels with rounding, e.g. density 1.5 gives 23 and 15 px.
		layout.setPadding((int) (15 * density + 0.5f), (int) (10 * density + 0.5f),
				(int) (15 * density + 0.5f), (int) (10 * density + 0.5f));

		titleView = new TextView(context);
		// A color of 0 means unset, so the TextView's default color is kept.
		int titleTextColor = titleColor != 0 ? titleColor : titleView.getCurrentTextColor();
		// The standard title and summary ids let the base Preference fill in their text when it
		// binds the view.
		titleView.setId(android.R.id.title);
		titleView.setSingleLine();
		applyTextAppearance(titleView, titleStyle);
		titleView.setTextColor(titleTextColor);
		layout.addView(titleView);

		seekBar = new SeekBar(context);
		seekBar.setId(android.R.id.progress);
		seekBar.setMax(maxValue);
		seekBar.setOnSeekBarChangeListener(this);
		layout.addView(seekBar);

		summaryView = new TextView(context);
		int summaryTextColor = summaryColor != 0 ? summaryColor : summaryView.getCurrentTextColor();
		summaryView.setId(android.R.id.summary);
		summaryView.setSingleLine();
		applyTextAppearance(summaryView, summaryStyle);
		summaryView.setTextColor(summaryTextColor);
		layout.addView(summaryView);

		return layout;
	}

	@SuppressWarnings("deprecation")
	private void applyTextAppearance(TextView textView, int styleId) {
		// The one-argument setTextAppearance exists only from API 23; earlier versions need the
		// form that takes a Context.
		if (FileUtils.isMarshmallow()) {
			textView.setTextAppearance(styleId);
		} else {
			textView.setTextAppearance(getContext(), styleId);
		}
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		if (seekBar != null) {
			seekBar.setProgress(value);
		}
	}

	private void persistValue(int val) {
		// Persists and notifies only on an actual change; notifyChanged makes the row rebind,
		// which moves the seek bar to the new value.
		if (value != val) {
			value = val;
			persistInt(val);
			notifyDependencyChange(shouldDisableDependents());
			notifyChanged();
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, value);
	}

	@Override
	protected void onSetInitialValue(boolean defValue, Object override) {
		// With the restore flag the stored int wins, falling back to the current value; otherwise
		// the supplied default is persisted.
		persistValue(defValue ? getPersistedInt(value) : (Integer) override);
	}

	@Override
	public boolean shouldDisableDependents() {
		return (value == 0) || super.shouldDisableDependents();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		changeVetoed = !callChangeListener(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Clears any veto left by earlier progress changes, including ones caused by a
		// programmatic setProgress.
		changeVetoed = false;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (changeVetoed) {
			seekBar.setProgress(value);
		} else {
			persistValue(seekBar.getProgress());
			// The summary shows one decimal place, e.g. progress 57 becomes 5.7.
			setSummary(String.valueOf((float) seekBar.getProgress() / 10));
		}
	}
}

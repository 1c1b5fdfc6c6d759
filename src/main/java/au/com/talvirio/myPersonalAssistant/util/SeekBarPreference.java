package au.com.talvirio.myPersonalAssistant.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import au.com.talvirio.myPersonalAssistant.R;

/**
 * Dialog preference whose value is an int from 0 to mMaxValue, chosen on a seek bar and persisted
 * as an int. A value of 0 disables dependent preferences.
 */
public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {
	
	// Layout widgets.
	private SeekBar mSeekBar;
	private TextView mSummaryText;
	private TextView mTitleText;
	
	private final Context mContext;
	
	private String mSummary;
	private String mTitle;
	public int mMaxValue;
	public int mValue;
	public String mUnit="";
	
	public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mContext = context;
		
		// Read the range, summary, title and unit from the styled attributes.
		TypedArray seekBarPreferenceType = context.obtainStyledAttributes(attrs, R.styleable.SeekBarPreference);
		// Max defaults to 100.
		mMaxValue = seekBarPreferenceType.getInt(R.styleable.SeekBarPreference_max, 100);
		mSummary = seekBarPreferenceType.getString(R.styleable.SeekBarPreference_summary);
		mTitle = seekBarPreferenceType.getString(R.styleable.SeekBarPreference_title);
		mUnit = seekBarPreferenceType.getString(R.styleable.SeekBarPreference_unit);
		seekBarPreferenceType.recycle();
		// A missing unit becomes "" so the summary does not end in "null". For example, 5 with
		// unit "%" shows "5%".
		mUnit = (mUnit==null)?"":mUnit;
		
		
		// Create seek bar.
		mSeekBar = new SeekBar(context, attrs, defStyle);
		mSeekBar.setId(R.id.seekBarPreference);
		mSeekBar.setEnabled(true);
	}
	
	public SeekBarPreference(Context context) {
		this(context, null);
	}
	
	public SeekBarPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Sets and persists the internal value of the Seek Bar Preference and updates the summary,
	 * which notifies listeners of the change.
	 * 
	 * @param thisValue The new mValue of this Seek Bar Preference.
	 */
	public void setValue(int thisValue) {
		// Blocking state is taken before and after the change, so dependents are notified only
		// when the value crosses zero, not on every update.
		boolean wasBlocking = shouldDisableDependents();
		
		mValue = thisValue;
		
		persistInt(mValue);
		
		boolean isBlocking = shouldDisableDependents();
		if (isBlocking != wasBlocking) {
			notifyDependencyChange(isBlocking);
		}
		
		setSummary(""+mValue+mUnit);
	}
	
	/**
	 * Gets the mValue of the Seek Bar Preference.
	 * 
	 * @return The mValue of the Seek Bar Preference.
	 */
	public int getValue() {
		return mValue;
	}
	
	/**
	 * Sets the Seek Bar Preference summary.
	 */
	public void setSummary(String summary) {
		// Show the mSummary text only if we have a mSummary string.
		super.setSummary(summary);
		mSummary = summary;
		
		// mSummaryText stays null until the dialog view has been created.
		if (mSummary != null && mSummaryText != null) {
			mSummaryText.setText(mSummary);
			mSummaryText.setVisibility(View.VISIBLE);
		} else if (mSummaryText != null) {
			mSummaryText.setVisibility(View.GONE);
		}
		
		notifyChanged();
	}
	
	/**
	 * Gets the mSummary of the Seek Bar Preference.
	 * 
	 * @return The mSummary of the Seek Bar Preference.
	 */
	@Override
	public String getSummary() {
		return mSummary;
	}
	

	@Override
	public void setDialogTitle(int theTitleId) {
		setDialogTitle(mContext.getString(theTitleId));
	}
	
	/**
	 * Sets the Seek Bar Preference title.
	 */
	public void setDialogTitle(String theTitle) {
		// Show the title text only if we have a title string.
		super.setDialogTitle(theTitle);
		mTitle = theTitle;
		notifyChanged();
		// The label shows the latest title, which getDialogTitle also returns.
		if (mTitle != null && mTitleText != null) {
			mTitleText.setText(mTitle);
		} else if (mTitleText != null) {
			mTitleText.setVisibility(View.GONE);
		}	
	}
	
	/**
	 * Gets the mTitle of the Seek Bar Preference.
	 * 
	 * @return The mTitle of the Seek Bar Preference.
	 */
	@Override
	public String getDialogTitle() {
		return mTitle;
	}
	
	
	/**
	 * Creates the View to be shown in the dialog. This implementation inflates the seek bar
	 * layout and sets up its seek bar, summary and title.
	 */
	@Override
	protected View onCreateDialogView() {
		LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout =  inflate.inflate(R.layout.seekbar_preference, null);
		
		mSeekBar = layout.findViewById(R.id.seekbar);
		
		
		// Set up summary text view.
		mSummaryText = layout.findViewById(R.id.seekbar_summary);
		if (mSummary != null) {
			mSummaryText.setText(mSummary);
		}else {
			mSummaryText.setVisibility(View.GONE);
		}
		
		// Set up title text view.
		mTitleText = layout.findViewById(R.id.seekbar_title);
		if (mTitle != null) {
			mTitleText.setText(mTitle);
		} else {
			mTitleText.setVisibility(View.GONE);
		}
		
		// Max must be set before progress because SeekBar clamps progress to its max. It is set
		// before the listener is attached, since a change of max reports progress 0 to it.
		mSeekBar.setMax(mMaxValue);
		// Because the listener is attached before setProgress, the initial setProgress runs
		// onProgressChanged and therefore setValue.
		mSeekBar.setOnSeekBarChangeListener(this);
		mSeekBar.setProgress(mValue);
		mSeekBar.setSecondaryProgress(mValue);
		
		// Persists the value and refreshes the newly inflated summary view.
		setValue(mValue);		
	
		
		return layout;
	}
	
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		setValue(mValue);
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if(positiveResult){
			int value = mSeekBar.getProgress();
			// The change listener can veto the value, in which case setValue is skipped.
			if (callChangeListener(value)) {
				setValue(value);
			}
		}
	}
	
	
	/**
	 * Called when a Seek Bar Preference is being created from an XML file. Reads the default
	 * value specified in the XML as an int, the type onSetInitialValue expects.
	 */
	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, 0);
	}
	
	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		// When restoring, the current mValue is the fallback if nothing is persisted.
		setValue((restoreValue)?getPersistedInt(mValue):(Integer)defaultValue);
	}
	
	@Override
	public boolean shouldDisableDependents() {
		// Zero counts as "off" for dependency purposes.
		return (mValue == 0) || super.shouldDisableDependents();
	}
	
	
	public SeekBar getSeekBar() {
		return mSeekBar;
	}
	/**
	 * Whether this preference requires an IME.
	 * 
	 * @return Whether an IME is required for this preference.
	 */
	protected boolean needInputMethod() {
		return true;
	}
	
	/***
	 * Saves a string version of the Seek Bar Preference's mValue in the instance state. This
	 * {@link String} version must not contain any formatting or other unneeded information.
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		
		// If the Preference is persistent, then there is no need to save the current state.
		if (isPersistent()) {
			return superState;
		}
		
		final SavedState myState = new SavedState(superState);
		// Stored as a decimal string and parsed back with new Integer in onRestoreInstanceState.
		myState.text = getValue()+"";

		return myState;					
	}
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// An exact class match is required. Any other state type goes straight to the superclass.
		if ((state == null) || (!state.getClass().equals(SavedState.class))) {
			// Didn't save state for us in onSaveInstanceState.
			super.onRestoreInstanceState(state);
			return;
		}
		
		SavedState myState = (SavedState)state;
		// The superclass state is restored before the value is applied.
		super.onRestoreInstanceState(myState.getSuperState());
		setValue(new Integer(myState.text));
	}
	
	/**
	 * SavedState, a subclass of {@link BaseSavedState}, will store the state of the
	 * Seek Bar Preference, an instance of SeekBarPreference.
	 */
	private static class SavedState extends BaseSavedState {
		String text;
		
		public SavedState(Parcel source) {
			super(source);
			
			// Restore the state of the Seek Bar Preference.
			text = source.readString();
		}
		
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			
			// Save the state of the Seek Bar Preference.
			dest.writeString(text);
		}
		
		public SavedState(Parcelable superState) {
			super(superState);
		}
		
		/**
		 * Android needs this static CREATOR to rebuild SavedState from a Parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
	        public SavedState createFromParcel(Parcel in) {
	            return new SavedState(in);
	        }
	 
	        public SavedState[] newArray(int size) {
	            return new SavedState[size];
	        }
	    };
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// This runs on every progress change, including programmatic ones, so each step that the
		// change listener accepts is persisted immediately.
		if (callChangeListener(progress)) {
			setValue(progress);
			setSummary(""+progress+mUnit);
		}
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
}

/*
 * Shows a value between start and end that changes through the minus and plus buttons or by
 * typing. validateInput is the single place where typed text becomes the current value. The done
 * key and each button click pass through it, so current is clamped whenever the user acts.
 */
package simon.application.jeuxaboire.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import simon.application.jeuxaboire.R;

/**
 * Number picker: a minus button, the number (editable) and a plus button. Its bounds come from
 * the layout's app:startRange and app:endRange.
 */
public class ItemPicker extends LinearLayout implements View.OnClickListener {
	private final int start;
	private final int end;
	private int current;
	private final Button moins;
	private final EditText mText;

	public ItemPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemPicker);
		start = a.getInt(R.styleable.ItemPicker_startRange, 0);
		// Without attributes the range is 0 to 100.
		end = a.getInt(R.styleable.ItemPicker_endRange, 100);
		a.recycle();
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		moins = new Button(context);
		moins.setText("-");
		moins.setOnClickListener(this);
		addView(moins);
		mText = new EditText(context);
		// Signed input lets a negative number be typed for ranges below zero.
		mText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
		mText.setGravity(Gravity.CENTER);
		mText.setEms(3);
		// The keyboard's done key commits the typed number.
		mText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				validateInput(v);
				// Not consuming the action leaves the keyboard's default handling in place.
				return false;
			}
		});
		addView(mText);
		Button plus = new Button(context);
		plus.setText("+");
		plus.setOnClickListener(this);
		addView(plus);
		setCurrent(start);
	}

	public int getCurrent() {
		return current;
	}

	/**
	 * Does not clamp: a value outside start..end set here stays until the next validateInput.
	 */
	public void setCurrent(int current) {
		this.current = current;
		mText.setText(String.valueOf(current));
	}

	public EditText getMText() {
		return mText;
	}

	/**
	 * Commits the typed text into the current value, brought within the bounds. Text that is not
	 * a number is replaced by the current value.
	 */
	public void validateInput(TextView v) {
		try {
			// With range 0..100, typed "250" becomes 100 and " -5 " becomes 0.
			setCurrent(Math.max(start, Math.min(end, Integer.parseInt(v.getText().toString().trim()))));
		} catch (NumberFormatException e) {
			// Rewrites the field with the last good value, discarding the invalid text.
			setCurrent(current);
		}
	}

	@Override
	public void onClick(View v) {
		// Typed text is committed first, so the buttons start from the number shown.
		validateInput(mText);
		// Any view other than moins counts as plus; at a bound the click changes nothing.
		if (v == moins) {
			if (current > start)
				setCurrent(current - 1);
		} else if (current < end) {
			setCurrent(current + 1);
		}
	}

}

/*
 * Shows a six-digit code entry as six boxes while the real input goes to a single EditText. A
 * TextWatcher on that EditText strips non-digits, copies each digit into its box and moves the
 * cursor marker. It calls OnInputOk once six digits are present and OnEditTextChange on every
 * change. An RxJava interval, started at construction and restarted on attach, blinks the marker
 * at cursorIndex every 800 ms and is disposed on detach. clear and setText write the EditText and
 * so run through the same watcher; getCodes reads it.
 */
package com.obnotro.app.room.login;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnotro.app.room.R;
import com.obnotro.freecall.common.util.Logger;
import com.obnotro.freecall.common.util.RTLUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述： 满足 轮流输入6位验证码 的控件<br>
 */
public class Room_VerifyCodeEditText extends FrameLayout
{

	private String TAG = "VerifyCodeEditText";

	/**
	 * The only view that takes keyboard input; the TextViews and cursor views only mirror its
	 * text.
	 */
	private EditText etFakeCode;
	private TextView tvCode0,
			tvCode1,
			tvCode2,
			tvCode3,
			tvCode4,
			tvCode5;
	private View cursor0, cursor1, cursor2, cursor3, cursor4, cursor5;
	private LinearLayout mLlBodylayout;
	private OnInputListener onInputListener;
	/**
	 * Flipped on every interval tick: when true, the next tick hides the active marker, and when
	 * false, it shows it.
	 */
	private boolean cursorVisable = true;
	/**
	 * Set to the raw text length on each change, so non-digits count too. Values 0 to 5 pick the
	 * blinking marker, 6 hides them all, and larger values match no case and leave the markers as
	 * they are.
	 */
	private int cursorIndex = 0;
	private Disposable cursorDisposable;

	public Room_VerifyCodeEditText(Context context)
	{
		super(context);
		initView();
	}

	public Room_VerifyCodeEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	public Room_VerifyCodeEditText(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView()
	{

		// Inflates with this FrameLayout as the parent, so the boxes become its children; every
		// looked-up ID must exist in edittext_verification_code.
		View inflateView = LayoutInflater.from(getContext()).inflate(R.layout.edittext_verification_code, this);
		mLlBodylayout = inflateView.findViewById(R.id.ll_codes);
		etFakeCode = inflateView.findViewById(R.id.v_edit_codeNum);
		tvCode0 = inflateView.findViewById(R.id.tv_code0);
		tvCode1 = inflateView.findViewById(R.id.tv_code1);
		tvCode2 = inflateView.findViewById(R.id.tv_code2);
		tvCode3 = inflateView.findViewById(R.id.tv_code3);
		tvCode4 = inflateView.findViewById(R.id.tv_code4);
		tvCode5 = inflateView.findViewById(R.id.tv_code5);
		cursor0 = inflateView.findViewById(R.id.v_cursor0);
		cursor1 = inflateView.findViewById(R.id.v_cursor1);
		cursor2 = inflateView.findViewById(R.id.v_cursor2);
		cursor3 = inflateView.findViewById(R.id.v_cursor3);
		cursor4 = inflateView.findViewById(R.id.v_cursor4);
		cursor5 = inflateView.findViewById(R.id.v_cursor5);

		RTLUtil.isRTL(getContext());
		initEvent();
	}

	private void initEvent()
	{
		// Shows the keyboard 500 ms after setup, through the view's message queue.
		postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				showSoftInput();
			}
		}, 500);

		// Tapping the row of boxes refocuses the hidden EditText and reopens the keyboard.
		mLlBodylayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showSoftInput();
			}
		});

		// Starting the blink here makes it run from construction; onAttachedToWindow starts
		// another only when this one is missing or disposed.
		intervalCursor();

		etFakeCode.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				Logger.i(TAG, "beforeTextChanged: ");
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				Logger.i(TAG, "afterTextChanged: ");
			}

			@Override
			public void onTextChanged(CharSequence s, int sStart, int sBefore, int sCount)
			{
				Logger.i(TAG, "onTextChanged: ");
				cursorIndex = s.length();
				if (s.length() > 0)
				{
					// Example: "12a3" gives "123", so boxes 0 to 2 get 1, 2 and 3, box 3 is
					// cleared and marker 3 shows, while cursorIndex is 4.
					String numbers = getNumbers(s.toString());
					char[] chars = numbers.toCharArray();

					// Each digit i fills box i, clears box i+1, hides marker i, shows marker i+1
					// and hides marker i+2. When one digit is deleted, clearing box i+1 removes it
					// from the display; boxes further on are not touched.
					for (int i = 0; i < numbers.length(); i++)
					{
						switch (i)
						{
							case 0:
								if (("" + chars[0]) != null)
								{
									tvCode0.setText(String.valueOf(chars[0]));
									tvCode1.setText("");
									cursor0.setVisibility(GONE);
									cursor1.setVisibility(VISIBLE);
									cursor2.setVisibility(GONE);
								}
								break;
							case 1:
								if (("" + chars[1]) != null)
								{
									tvCode1.setText(String.valueOf(chars[1]));
									tvCode2.setText("");
									cursor1.setVisibility(GONE);
									cursor2.setVisibility(VISIBLE);
									cursor3.setVisibility(GONE);
								}
								break;
							case 2:
								if (("" + chars[2]) != null)
								{
									tvCode2.setText(String.valueOf(chars[2]));
									tvCode3.setText("");
									cursor2.setVisibility(GONE);
									cursor3.setVisibility(VISIBLE);
									cursor4.setVisibility(GONE);
								}
								break;
							case 3:
								if (("" + chars[3]) != null)
								{
									tvCode3.setText(String.valueOf(chars[3]));
									tvCode4.setText("");
									cursor3.setVisibility(GONE);
									cursor4.setVisibility(VISIBLE);
									cursor5.setVisibility(GONE);
								}
								break;
							case 4:
								if (("" + chars[4]) != null)
								{
									tvCode4.setText(String.valueOf(chars[4]));
									tvCode5.setText("");
									cursor4.setVisibility(GONE);
									cursor5.setVisibility(VISIBLE);
								}
								break;
							// The sixth digit fills the last box and reports the digits. This runs
							// on every change that leaves six or more digits, so "1234567" also
							// reaches this case and OnInputOk can fire more than once.
							case 5:
								if (("" + chars[5]) != null)
								{
									tvCode5.setText(String.valueOf(chars[5]));
									cursor5.setVisibility(GONE);
									if (onInputListener != null)
									{
										onInputListener.OnInputOk(numbers);
									}
								}
								break;
						}
					}
				}
				else
				{
					// Only box 0 and markers 0 and 1 are reset here; clear() empties the other
					// boxes itself.
					tvCode0.setText("");
					cursor0.setVisibility(VISIBLE);
					cursor1.setVisibility(GONE);
				}

				// Reported after the boxes are updated, for every change, including one that
				// empties the field.
				if (onInputListener != null)
				{
					onInputListener.OnEditTextChange(s, sStart, sBefore, sCount);
				}
			}

			// Removes every character outside 0 to 9, so only ASCII digits reach the boxes.
			public String getNumbers(String content)
			{
				Pattern pattern = Pattern.compile("[^0-9]");
				Matcher matcher = pattern.matcher(content);
				return matcher.replaceAll("").trim();
			}
		});
	}

	// 每 800ms 切换一次当前光标的显示状态
	private void intervalCursor()
	{
		// The subscription is disposed when the view is detached and started again when it is
		// attached.
		cursorDisposable = Observable.interval(800, TimeUnit.MILLISECONDS)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribeOn(AndroidSchedulers.mainThread())
			.subscribe(new Consumer<Long>()
			{
				@Override
				public void accept(Long aLong) throws Exception
				{
					// Only the marker at cursorIndex blinks, and all others are forced hidden on
					// each tick. For example, with cursorIndex 2 and cursorVisable true, marker 2
					// is hidden and the flag turns false, so 800 ms later it shows.
					switch (cursorIndex)
					{
						case 0:
							cursor0.setVisibility(cursorVisable ? GONE : VISIBLE);
							cursor1.setVisibility(GONE);
							cursor2.setVisibility(GONE);
							cursor3.setVisibility(GONE);
							cursor4.setVisibility(GONE);
							cursor5.setVisibility(GONE);
							break;
						case 1:
							cursor0.setVisibility(GONE);
							cursor1.setVisibility(cursorVisable ? GONE : VISIBLE);
							cursor2.setVisibility(GONE);
							cursor3.setVisibility(GONE);
							cursor4.setVisibility(GONE);
							cursor5.setVisibility(GONE);
							break;
						case 2:
							cursor0.setVisibility(GONE);
							cursor1.setVisibility(GONE);
							cursor2.setVisibility(cursorVisable ? GONE : VISIBLE);
							cursor3.setVisibility(GONE);
							cursor4.setVisibility(GONE);
							cursor5.setVisibility(GONE);
							break;
						case 3:
							cursor0.setVisibility(GONE);
							cursor1.setVisibility(GONE);
							cursor2.setVisibility(GONE);
							cursor3.setVisibility(cursorVisable ? GONE : VISIBLE);
							cursor4.setVisibility(GONE);
							cursor5.setVisibility(GONE);
							break;
						case 4:
							cursor0.setVisibility(GONE);
							cursor1.setVisibility(GONE);
							cursor2.setVisibility(GONE);
							cursor3.setVisibility(GONE);
							cursor4.setVisibility(cursorVisable ? GONE : VISIBLE);
							cursor5.setVisibility(GONE);
							break;
						case 5:
							cursor0.setVisibility(GONE);
							cursor1.setVisibility(GONE);
							cursor2.setVisibility(GONE);
							cursor3.setVisibility(GONE);
							cursor4.setVisibility(GONE);
							cursor5.setVisibility(cursorVisable ? GONE : VISIBLE);
							break;
						case 6:
							cursor0.setVisibility(GONE);
							cursor1.setVisibility(GONE);
							cursor2.setVisibility(GONE);
							cursor3.setVisibility(GONE);
							cursor4.setVisibility(GONE);
							cursor5.setVisibility(GONE);
							break;
					}
					cursorVisable = !cursorVisable;
				}
			});

	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Restarts the blink only when none is running, so re-attaching does not stack two
		// intervals.
		if (cursorDisposable == null || cursorDisposable.isDisposed())
		{
			intervalCursor();
		}
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Stops the interval so its callbacks no longer touch the detached views.
		if (cursorDisposable != null)
		{
			cursorDisposable.dispose();
		}
	}

	private void showSoftInput()
	{
		if (etFakeCode != null)
		{
			// Makes the EditText focusable before requesting focus, then asks the input method to
			// show the keyboard for it.
			etFakeCode.setFocusable(true);
			etFakeCode.setFocusableInTouchMode(true);
			etFakeCode.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(etFakeCode, 0);
		}
	}

	//清理验证码
	public void clear()
	{
		if (etFakeCode != null)
		{
			// Setting "" runs the watcher's empty branch, which resets box 0, sets cursorIndex to
			// 0 and calls OnEditTextChange; the lines after it clear the remaining boxes.
			etFakeCode.setText("");
			tvCode0.setText("");
			tvCode1.setText("");
			tvCode2.setText("");
			tvCode3.setText("");
			tvCode4.setText("");
			tvCode5.setText("");
		}
	}

	public String getCodes()
	{
		// Returns the raw EditText text, which may include non-digits, not the filtered digits
		// passed to OnInputOk.
		return etFakeCode != null ? etFakeCode.getText().toString() : "";
	}

	public void setOnInputListener(OnInputListener onInputListener)
	{
		this.onInputListener = onInputListener;
	}

	public void setText(String code)
	{
		// Goes through the watcher like typed input, so "123456" fills every box and fires
		// OnInputOk; a null code is ignored.
		if (etFakeCode != null && code != null)
			etFakeCode.setText(code);
	}

	/**
	 * OnInputOk receives only the filtered digits; OnEditTextChange receives the raw TextWatcher
	 * arguments.
	 */
	public interface OnInputListener
	{
		/**
		 * 输入完成 回调
		 */
		void OnInputOk(String code);

		/**
		 * EditText变化 回调
		 */
		void OnEditTextChange(CharSequence s, int sStart, int sBefore, int sCount);

	}
}

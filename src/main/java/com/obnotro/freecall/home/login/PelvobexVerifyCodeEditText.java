/*
 * Turns a row of six display slots into a single verification-code input. An EditText receives the
 * keystrokes, and each text change copies the newest character into its slot, moves the visible
 * cursor and notifies a listener. A main-thread RxJava timer blinks the cursor of the slot chosen
 * by cursorIndex. That index is written by the text watcher and read by the timer, so both share
 * it on the main thread. The timer is started during construction, stopped on detach and restarted
 * on attach. The soft keyboard opens 500 ms after construction and again on any tap on the slot
 * row.
 */
package com.obnotro.freecall.home.login;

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

import com.obnotro.freecall.home.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * Every constructor funnels into initView, so inflation, view lookup, listeners and the cursor
 * timer are all set up no matter how the view is created.
 */
public class PelvobexVerifyCodeEditText extends FrameLayout {
    /**
     * Stays null until setOnInputListener is called, and both callbacks are skipped while it is
     * null.
     */
    private OnInputListener onInputListener;
    /**
     * Holds the actual typed text; the slot TextViews only mirror single characters from it, and
     * getCodes reads from here.
     */
    private EditText etFakeCode;
    /**
     * Slots 0 to 5 in display order; slot n shows the character at index n of the hidden text.
     */
    private TextView tvCode0;
    private TextView tvCode1;
    private TextView tvCode2;
    private TextView tvCode3;
    private TextView tvCode4;
    private TextView tvCode5;
    /**
     * Cursor n marks slot n as the next slot to fill; the timer blinks it and the text watcher
     * shows or hides it.
     */
    private View cursor0;
    private View cursor1;
    private View cursor2;
    private View cursor3;
    private View cursor4;
    private View cursor5;
    private LinearLayout mLlBodylayout;
    private String TAG = "VerifyCodeEditText";
    /**
     * The timer reads this to decide the next state of the current cursor: true means the next
     * tick hides it, false means it shows it.
     */
    private boolean cursorVisable = true;
    /**
     * Equals the current text length, from 0 to 6; a value of 6 means all slots are full and no
     * cursor is shown.
     */
    private int cursorIndex = 0;
    private Disposable cursorDisposable;

    /**
     * Only the superclass setup differs between the three constructors.
     */
    public PelvobexVerifyCodeEditText(Context context) {
        super(context);
        initView();
    }

    public PelvobexVerifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PelvobexVerifyCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Must run after initView has looked up every child view, because the listeners and the timer
     * use those fields without null checks.
     */
    private void initEvent() {
        // Posted through the view's message queue so that focus is requested after construction
        // has finished rather than inside the constructor.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput();
            }
        }, 500);

        //控制点击区域是整个控件
        mLlBodylayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftInput();
            }
        });

        // Starts the first subscription here, so onAttachedToWindow finds a live disposable and
        // does not start a second timer.
        intervalCursor();
        etFakeCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updated before the slots change so that the next timer tick blinks the cursor of
                // the slot that will take the next character.
                cursorIndex = s.length();
                if(s.length() > 0){
                    String str = s.toString();
                    char[] chars = str.toCharArray();
                    // Only the slot at the new last index is rewritten. For example, typing "12"
                    // gives length 2: slot 1 shows '2', slot 2 is cleared and cursor 2 becomes
                    // visible.
                    switch (str.length()) {
                        case 1:
                            if(chars[0] + "" != null){
                                tvCode0.setText(String.valueOf(chars[0]));
                                // Clearing the following slot is what handles deletion: going from
                                // "123" to "12" lands in case 2 and empties slot 2, which still
                                // showed '3'.
                                tvCode1.setText("");
                                cursor0.setVisibility(GONE);
                                cursor1.setVisibility(VISIBLE);
                                cursor2.setVisibility(GONE);
                            }
                            break;
                        case 2:
                            if(chars[1] + "" != null) {
                                tvCode1.setText(String.valueOf(chars[1]));
                                tvCode2.setText("");
                                cursor1.setVisibility(GONE);
                                cursor2.setVisibility(VISIBLE);
                                cursor3.setVisibility(GONE);
                            }
                            break;
                        case 3:
                            if(chars[2] + "" != null) {
                                tvCode2.setText(String.valueOf(chars[2]));
                                tvCode3.setText("");
                                cursor2.setVisibility(GONE);
                                cursor3.setVisibility(VISIBLE);
                                cursor4.setVisibility(GONE);
                            }
                            break;
                        case 4:
                            if(chars[3] + "" != null) {
                                tvCode3.setText(String.valueOf(chars[3]));
                                tvCode4.setText("");
                                cursor3.setVisibility(GONE);
                                cursor4.setVisibility(VISIBLE);
                                cursor5.setVisibility(GONE);
                            }
                            break;
                        case 5:
                            if(chars[4] + "" != null) {
                                tvCode4.setText(String.valueOf(chars[4]));
                                tvCode5.setText("");
                                cursor4.setVisibility(GONE);
                                cursor5.setVisibility(VISIBLE);
                            }
                            break;
                        // Reaching six characters fills the last slot, hides the last cursor and
                        // reports the complete string as the finished code.
                        case 6:
                            if(chars[5] + "" != null) {
                                tvCode5.setText(String.valueOf(chars[5]));
                                cursor5.setVisibility(GONE);
                                if (onInputListener != null) {
                                    onInputListener.OnInputOk(str);
                                }
                            }
                            break;
                    }
                } else {
                    // An empty text only clears slot 0, since deleting one character at a time
                    // clears each later slot through the cases above.
                    tvCode0.setText("");
                    cursor0.setVisibility(VISIBLE);
                    cursor1.setVisibility(GONE);
                }
                // Called after the switch on every change, so on the sixth character OnInputOk is
                // delivered before OnEditTextChange.
                if (onInputListener != null) {
                    onInputListener.OnEditTextChange(s, start, before, count);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

    }

    private void initView() {
        // Passing this as the root attaches the inflated layout directly to this FrameLayout, and
        // the returned view is this container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.edittext_verification_code, this);
        mLlBodylayout = view.findViewById(R.id.ll_codes);
        etFakeCode = view.findViewById(R.id.v_edit_codeNum);
        tvCode0 = view.findViewById(R.id.tv_code0);
        tvCode1 = view.findViewById(R.id.tv_code1);
        tvCode2 = view.findViewById(R.id.tv_code2);
        tvCode3 = view.findViewById(R.id.tv_code3);
        tvCode4 = view.findViewById(R.id.tv_code4);
        tvCode5 = view.findViewById(R.id.tv_code5);
        cursor0 = view.findViewById(R.id.v_cursor0);
        cursor1 = view.findViewById(R.id.v_cursor1);
        cursor2 = view.findViewById(R.id.v_cursor2);
        cursor3 = view.findViewById(R.id.v_cursor3);
        cursor4 = view.findViewById(R.id.v_cursor4);
        cursor5 = view.findViewById(R.id.v_cursor5);
        initEvent();
    }


    /**
     * 设置光标的间隔闪烁
     */
    private void intervalCursor() {
        // Every 800 ms on the main thread, the cursor of the current slot is toggled and all the
        // others are hidden; a full blink cycle therefore takes 1600 ms. The subscription is
        // disposed when the view is detached and started again when it is attached.
        cursorDisposable = Observable.interval(800, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {

                        // Each case hides every cursor except the one at cursorIndex, whose state
                        // depends on cursorVisable. With cursorIndex 2, the first tick hides
                        // cursor 2 and sets the flag false, and the next tick shows it again.
                        switch (cursorIndex) {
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

                            // With all six slots filled there is no slot to point at, so every
                            // cursor stays hidden and toggling the flag has no visible effect.
                            case 6:
                                cursor0.setVisibility(GONE);
                                cursor1.setVisibility(GONE);
                                cursor2.setVisibility(GONE);
                                cursor3.setVisibility(GONE);
                                cursor4.setVisibility(GONE);
                                cursor5.setVisibility(GONE);
                                break;
                        }
                        // Flipped on every tick, whatever case ran, so the blink phase carries
                        // over when cursorIndex moves to another slot.
                        cursorVisable = !cursorVisable;
                    }
                });
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the timer only when none is running, which covers reattachment after
        // onDetachedFromWindow has disposed it.
        if (cursorDisposable == null || cursorDisposable.isDisposed()) {
            intervalCursor();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Disposed before the superclass detaches so that no tick touches the cursor views after
        // the view has left the window.
        if (cursorDisposable != null) {
            cursorDisposable.dispose();
        }
        super.onDetachedFromWindow();
    }

    /**
     * 弹出软键盘
     */
    private void showSoftInput() {
        // Called from both the delayed runnable and the click listener.
        if (etFakeCode != null) {
            // Making the hidden EditText focusable, including in touch mode, lets requestFocus
            // succeed, and the input method needs that focus before it will attach to the view.
            etFakeCode.setFocusable(true);
            etFakeCode.setFocusableInTouchMode(true);
            etFakeCode.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 requests the keyboard with no extra show options.
            inputManager.showSoftInput(etFakeCode, 0);
        }
    }


    /**
     * Callbacks run on the thread that delivers text changes to the EditText. OnInputOk fires only
     * when the text length reaches six.
     */
    public interface OnInputListener {
        /**
         * 当EditText数据发生改变的时候调用。 EditText 输入发生改变的时候调用 如单个改变 , 多个同时输入
         *
         * @param s      输入的所有数据
         * @param strart 起始
         * @param befor  被替换的字符数
         * @param count  输入的数量
         */
        void OnEditTextChange(CharSequence s, int strart, int befor, int count);

        /**
         * 当输入完成后调用
         *
         * @param code 输入的验证码
         */
        void OnInputOk(String code);
    }

    /**
     * Replaces any previous listener; passing null stops both callbacks.
     */
    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    /**
     * Returns the whole hidden text, which can be shorter than six characters if input is not
     * finished.
     */
    public String getCodes() {
        return etFakeCode.getText().toString();
    }

}

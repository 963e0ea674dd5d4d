/*
 * Implements a password-style text field whose characters are not kept in the underlying EditText
 * buffer: that buffer is reset to empty on every edit, and the real value lives in a private field
 * as Base64 of the default-charset bytes XORed with a random key made once per class load. Input
 * arrives through onKey from a custom keyboard that showSecureKeyboard binds to the hosting
 * activity through a shared controller. Each edit rebuilds the whole string, re-encodes it and
 * moves the cursor. onDraw decodes the value when it draws and paints the plain characters in
 * shuffled order, a bullet mask of equal length, or the hint, plus its own caret driven by a
 * scheduled task while focused. Saved state holds only a random key, length, cursor and flags,
 * while the encoded value waits in a shared store under that key until restore removes it.
 */
package com.norsavia.secureinput.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Parcelable;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dorrarex.components.utils.annotations.PublicAPI;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import norsavia.core.CaretBlinkRunnable;
import norsavia.core.SafeEditTextClickListener;
import norsavia.core.SafeEditTextKeyListener;
import norsavia.core.Glyph;
import norsavia.core.SafeEditTextLongClickListener;
import norsavia.core.SafeEditTextMovementMethod;
import norsavia.core.SafeEditTextSavedState;
import norsavia.core.SecureInputController;
import norsavia.core.SecureKeyboard;
import norsavia.core.SecureKeyboardListener;
import norsavia.core.TextLayoutHelper;
import norsavia.core.TextStore;

/**
 * Receives key codes from the custom keyboard through onKey as its SecureKeyboardListener.
 */
@PublicAPI
public final class SafeEditText extends EditText implements SecureKeyboardListener {

    private static final Spanned EMPTY = new SpannedString("");
    /**
     * 256 random bytes filled once when the class loads and shared by every instance, so an
     * encoded value can only be decoded in the process that produced it.
     */
    private final static byte[] xorKey = new byte[256];

    static
    {
        new Random().nextBytes(xorKey);
    }

    private final SecureInputController secureInputController;
    private final TextLayoutHelper layoutHelper = new TextLayoutHelper(this);
    private final OnKeyListener defaultKeyListener = new SafeEditTextKeyListener(this);
    /**
     * Runs the caret blink task; onDetachedFromWindow shuts it down and startCaretBlink creates a
     * new one when it finds it shut down.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * Truncates text in setTextInternal and caps typing in onKey; null means no limit.
     */
    private InputFilter.LengthFilter lengthFilter;
    private ScheduledFuture<?> blinkFuture;
    private CaretBlinkRunnable blinkRunnable;
    /**
     * Random UUID string naming this field's value in the shared text store;
     * onRestoreInstanceState replaces it with the saved key.
     */
    private CharSequence stateKey;
    /**
     * Base64 of the XORed bytes, or the plain text in layout-editor mode; an empty string when the
     * field is empty. getDecryptedText turns it back into text.
     */
    private CharSequence cipherText;
    /**
     * Bullets, one per character, painted when the text is hidden.
     */
    private CharSequence maskedText;
    private OnLongClickListener longClickListener;
    private OnClickListener clickListener;
    /**
     * Listener passed to setOnKeyListener; it is only stored here because the view's installed key
     * listener is defaultKeyListener.
     */
    private OnKeyListener externalKeyListener;

    private int maxLength;

    //region constructors
    public SafeEditText(Context context) {
        this(context, null);
    }

    public SafeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    /**
     * Reads the input type before forcing the text-password type so that a multi-line flag from
     * XML survives. It then takes android:text from the attributes and picks up any length filter
     * already on the view, so the final setText call cuts the XML text to that limit.
     */
    public SafeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        int oldInputType = getInputType();

        setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                new int[]{
                        android.R.attr.text
                }, defStyle, 0);

        CharSequence text = a.getText(0);
        a.recycle();

        secureInputController = SecureInputController.getInstance();

        setMovementMethod(new SafeEditTextMovementMethod(this));

        // A fresh key per instance; a restore overwrites it with the saved one.
        stateKey = UUID.randomUUID().toString();

        if ((oldInputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0) {
            setMultiLine(true);
        }

        InputFilter[] filters = getFilters();

        for (InputFilter filter : filters) {
            if (filter instanceof InputFilter.LengthFilter) {
                lengthFilter = (InputFilter.LengthFilter) filter;
                maxLength = lengthFilter.getMax();
            }
        }
        // Goes through the overridden setText, so the value is encoded and the base buffer stays
        // empty.
        setText(text);
    }
    //endregion

    /**
     * Binds the secure keyboard to the current activity if needed and shows it for this field.
     */
    public final void showSecureKeyboard() {
        // The context must be an Activity, or the cast below fails. The controller is rebuilt only
        // when it is bound to no activity or a different one: a shown keyboard is reset first,
        // then the vibration settings, a new keyboard and the current layout are loaded.
        SecureInputController controller = secureInputController;
        Activity activity = (Activity) getContext();
        Activity current = controller.activity;
        if (current == null || !current.equals(activity)) {
            if (controller.shown) {
                controller.reset();
            }
            controller.activity = activity;
            // The assignment sits inside the condition: the enabled flag is stored, and only when
            // it is true are the duration and vibrator fetched.
            if (controller.vibrationEnabled = SecureInputSettings.isVibrationEnabled()) {
                controller.vibrationDuration = SecureInputSettings.getVibrationDuration();
                controller.vibrator = (Vibrator) controller.activity.getSystemService(Context.VIBRATOR_SERVICE);
            }
            controller.keyboard = new SecureKeyboard(activity, new KeyEvent.DispatcherState());
            controller.inputMode = SecureInputSettings.getWindowSecureInputMode();
            controller.initKeyboards();
            SecureKeyboard keyboard = controller.keyboard;
            keyboard.keyboardView.listener = controller;
            keyboard.setKeyboard(controller.layouts.get(controller.currentLayout));
        }

        // This field becomes the keyboard's target whether or not the controller was rebuilt.
        controller.owner = this;
        // Window coordinates of the field's top and bottom, used by the pan calculation below.
        int[] t = {0, 0};
        getLocationInWindow(t);
        int viewTop = t[1];
        int viewBottom = getHeight() + viewTop;
        if (controller.activity == null) {
            throw new IllegalStateException("Reference to activity can't be null. Did you call prepareFor()?");
        }
        // The window is adjusted only when the keyboard is not already shown, so moving focus
        // between fields keeps the current resize or pan.
        if (!controller.shown) {
            if (controller.inputMode != WindowSecureInputMode.Unchanged) {
                int keyboardHeight = controller.keyboard.getKeyboardHeight();
                int heightPixels = controller.activity.getResources().getDisplayMetrics().heightPixels;
                WindowSecureInputMode mode = controller.inputMode;
                if (mode == WindowSecureInputMode.AdjustResize) {
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    params.copyFrom(controller.activity.getWindow().getAttributes());
                    // Shrinks the window to the space above the keyboard, pinned to the top; for
                    // example, a 1920 px screen and a 700 px keyboard give a 1220 px tall window.
                    params.height = heightPixels - keyboardHeight;
                    params.gravity = Gravity.TOP;
                    controller.activity.getWindow().setAttributes(params);
                } else if (mode == WindowSecureInputMode.AdjustPan) {
                    // how far the field's bottom would be covered by the keyboard
                    int shift = viewBottom + keyboardHeight - heightPixels + SecureInputSettings.getPanOffset();
                    // Example: field bottom 1500, keyboard 700, screen 1920 and pan offset 20 give
                    // 1500 + 700 - 1920 + 20 = 300, so the content moves up 300 px. A result of
                    // zero or less means the field is already clear and nothing moves.
                    if (shift > 0) {
                        ViewGroup decorView = (ViewGroup) controller.activity.getWindow().getDecorView();
                        if (decorView.getChildCount() > 0) {
                            controller.contentView = decorView.getChildAt(0);
                            // The content view and its original Y are recorded on the controller
                            // before the shift.
                            controller.contentOriginalY = controller.contentView.getY();
                            controller.contentView.setY(-shift);
                        }
                    }
                }
            }
            controller.keyboard.show();
            controller.shown = true;
        }
    }

    /**
     * Returns the gravity passed to setGravity, not the TextView's own, which setGravity always
     * sets to LEFT; onDraw aligns text by this value.
     */
    @Override
    public final int getGravity() {
        return logicalGravity;
    }

    /**
     * Caret index into the decoded text, from 0 to its length; onKey, onDraw and drawCaretLine
     * read it.
     */
    private int cursorPosition;

    //region draw
    private boolean drawCaret;

    /**
     * Row count from the last multi-line draw, exposed through getLineCount.
     */
    private int lineCount;

    /**
     * Builds a new Editable from the decoded string on each call, so changes to the returned
     * object do not reach the field.
     */
    @Override
    public final Editable getText() {
        String text = getDecryptedText().toString();
        return Editable.Factory.getInstance().newEditable(text);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // Picks what to paint: the decoded text when showText is on, the bullet mask when it is
        // off, and the hint when the field is empty. If none of these applies, the stock drawing
        // runs.
        CharSequence text = null;

        if (!TextUtils.isEmpty(cipherText)) {
            text = showText ? getDecryptedText() : maskedText;
        } else if (!TextUtils.isEmpty(getHint())) {
            text = getHint();
        }

        if (text == null) {
            super.onDraw(canvas);
            return;
        }

        // showMask is true only when the decoded text is both visible and non-empty; that case
        // lays out visible glyphs, while the other lays out the mask or the hint.
        boolean showMask = showText
                && !TextUtils.isEmpty(cipherText);

        int cursor = cursorPosition;

        if (showMask) {
            layoutHelper.layoutVisibleText(text);
        } else {
            layoutHelper.layoutText(text);
        }

        float contentWidth = layoutHelper.view.getContentWidth();
        SafeEditText owner = layoutHelper.view;
        float textWidth;
        // For multi-line text only the last wrapped line's width counts for alignment. The loop
        // sums every wrap's length, then subtracts the last one to find where that line starts;
        // for wraps "abc", "def", "g" this gives 7 - 1 = 6, and only glyph 6's width is added.
        if (owner.multiLine) {
            // width of the last wrapped line
            List<Glyph> glyphs = owner.layoutHelper.glyphs;
            List<CharSequence> wraps = owner.wrapText(owner.getDecryptedText());
            int size = wraps.size();
            int line = 0;
            int start = 0;
            for (; line < size; line++) {
                start += wraps.get(line).length();
            }
            if (line > 0) {
                start -= wraps.get(line - 1).length();
            }
            textWidth = 0.0f;
            for (; start < layoutHelper.view.getDecryptedText().toString().length(); start++) {
                textWidth += Glyph.width(glyphs.get(start));
            }
        } else {
            textWidth = layoutHelper.getTextWidth();
        }

        int horizontalGravity = layoutHelper.view.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
        // Offsets the text by the logical gravity. With content width 300 and text width 100,
        // centre gives (300 - 100) / 2 = 100 and right gives 300 - 100 - 4 = 196; any other
        // gravity gives 0.
        layoutHelper.alignOffset = horizontalGravity == Gravity.CENTER_HORIZONTAL ? (contentWidth - textWidth) / 2.0f
                : horizontalGravity == Gravity.RIGHT ? contentWidth - textWidth - 4.0f : 0.0f;

        // Caret x is the right edge of the last glyph when the cursor is at the end, otherwise the
        // left edge of the glyph at the cursor index; with no glyphs it is 0.
        if (layoutHelper.glyphs.size() == 0) {
            layoutHelper.cursorX = 0.0f;
        } else {
            float cursorX;
            if (cursor == layoutHelper.glyphs.size()) {
                Glyph last = layoutHelper.glyphs.get(layoutHelper.glyphs.size() - 1);
                float lastX = Glyph.x(last);
                cursorX = Glyph.width(last) + lastX;
            } else {
                cursorX = Glyph.x(layoutHelper.glyphs.get(cursor));
            }
            layoutHelper.cursorX = cursorX;
        }

        // cursorUpdateSuppressed works once: when set, this frame skips updateCursor and clears
        // the flag, so the next frame updates again.
        if (!layoutHelper.cursorUpdateSuppressed) {
            layoutHelper.updateCursor(cursor);
        } else {
            layoutHelper.cursorUpdateSuppressed = false;
        }

        if (showMask) {
            boolean currentMultiLine = multiLine;
            // clipToContentArea saves the canvas, so each branch below has to call canvas.restore
            // before it leaves.
            clipToContentArea(canvas);

            if (currentMultiLine) {
                TextPaint tp = getPaint();
                tp.setColor(getCurrentTextColor());

                int lineHeight = (int) layoutHelper.getLineHeight();
                int y = 0;

                // Each wrapped row is laid out again on its own, so glyph x values are relative to
                // the row start. Only the last row gets the alignment offset, matching the
                // last-line width measured above.
                List<CharSequence> wraps = wrapText(getDecryptedText());
                lineCount = wraps.size();

                drawCaretLine(canvas, tp);

                char[] s = new char[1];
                for (int row = 0; row < wraps.size(); row++) {
                    CharSequence display = wraps.get(row);

                    layoutHelper.layoutVisibleText(display);

                    // characters are drawn one by one in random order
                    List<Glyph> glyphs = layoutHelper.glyphs;
                    Collections.shuffle(glyphs);

                    for (Glyph glyph : glyphs) {
                        // Glyph.index points into the current row and each glyph carries its own
                        // x, so the shuffle changes only the order of the draw calls, not where
                        // the characters land.
                        s[0] = display.charAt(Glyph.index(glyph));
                        float offset = row == wraps.size() - 1
                                ? layoutHelper.getHorizontalOffset() : 0;
                        canvas.drawText(s, 0, 1, offset + Glyph.x(glyph),
                                y + layoutHelper.getBaselineY(),
                                tp);
                    }
                    y += lineHeight;
                }
                canvas.restore();
                return;
            }

            TextPaint tp = getPaint();
            tp.setColor(getCurrentTextColor());

            List<Glyph> glyphs = layoutHelper.glyphs;
            drawCaretLine(canvas, tp);

            char[] s = new char[1];
            CharSequence data = getDecryptedText();

            // characters are drawn one by one in random order
            Collections.shuffle(glyphs);

            for (Glyph glyph : glyphs) {
                s[0] = data.charAt(Glyph.index(glyph));
                float offset = layoutHelper.getHorizontalOffset();

                canvas.drawText(s, 0, 1, offset + Glyph.x(glyph),
                        layoutHelper.getBaselineY(),
                        tp);
            }
            // Sorts the shared glyph list back into order after the shuffle, since the list stays
            // on layoutHelper after this draw.
            Collections.sort(glyphs);
            canvas.restore();
        } else {
            boolean multiLine = this.multiLine;
            String viewText = text.toString();

            if (multiLine) {
                int textColor;
                // The hint colour applies when the field is empty, because the painted text is
                // then the hint.
                if (!TextUtils.isEmpty(cipherText)) {
                    textColor = getCurrentTextColor();
                } else {
                    textColor = getCurrentHintTextColor();
                }

                clipToContentArea(canvas);
                // Works on a copy of the paint, so the colour change leaves the view's own paint
                // untouched.
                TextPaint tp = new TextPaint(getPaint());
                tp.setColor(textColor);

                int lineHeight = (int) layoutHelper.getLineHeight();
                int y = 0;

                // The mask or hint wraps by the same greedy width rule as the decoded text, with
                // one baseline per line height.
                List<CharSequence> wraps = wrapText(viewText);
                lineCount = wraps.size();
                drawCaretLine(canvas, tp);

                for (CharSequence str : wraps) {
                    canvas.drawText(str.toString(), layoutHelper.getHorizontalOffset(),
                            y + layoutHelper.getBaselineY(), tp);
                    y += lineHeight;
                }
                canvas.restore();
            } else {
                int textColor;
                if (!TextUtils.isEmpty(cipherText)) {
                    textColor = getCurrentTextColor();
                } else {
                    textColor = getCurrentHintTextColor();
                }

                clipToContentArea(canvas);
                TextPaint tp = new TextPaint(getPaint());
                tp.setColor(textColor);
                drawCaretLine(canvas, tp);
                canvas.drawText(viewText, layoutHelper.getHorizontalOffset(),
                        layoutHelper.getBaselineY(), tp);
                canvas.restore();
            }
        }
    }

    /**
     * Width between the compound paddings; wrapping and caret clamping measure against it.
     */
    private int getContentWidth() {
        return getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
    }

    /**
     * Gravity requested by callers; the TextView itself keeps LEFT.
     */
    private int logicalGravity;
    //endregion

    //region EditText widget
    @Override
    public final void setText(CharSequence text, BufferType type) {
        setTextInternal(text, 0);
    }

    private void setTextInternal(CharSequence text, int newCursorPosition) {
        // A LengthFilter with an empty destination returns null when the text fits and otherwise
        // its first max characters; for example, max 4 turns "abcdef" into "abcd".
        if (lengthFilter != null && text != null) {
            CharSequence s = lengthFilter.filter(text, 0, text.length(), EMPTY, 0, 0);
            if (s != null) {
                text = s;
            }
        }

        cipherText = "";

        if (!TextUtils.isEmpty(text)) {
            // In the layout editor the plain text is kept as is. Otherwise the default-charset
            // bytes are XORed with the key and Base64-encoded with default flags.
            cipherText = isInEditMode() ? text
                    : Base64.encodeToString(xorWithKey(text.toString().getBytes(
                    Charset.defaultCharset())), 0);
        }

        maskedText = "";

        if (!TextUtils.isEmpty(text)) {
            int count = text.length();

            String mask = "";
            if (count > 0) {
                char[] ss = new char[count];
                Arrays.fill(ss, '•');
                mask = new String(ss);
            }

            maskedText = mask;
        }

        // moveCursor clamps against length(), which decodes cipherText, so it has to run after
        // cipherText is updated.
        moveCursor(newCursorPosition);
        // Resets the base EditText to an empty string, so its own buffer does not hold the value.
        super.setText("", BufferType.EDITABLE);
    }


    @Override
    public final void setSelection(int index) {
        moveCursor(index);
    }

    /**
     * A negative index throws, and a larger index is clamped to the decoded length; for example,
     * index 10 on a 3-character value puts the cursor at 3.
     */
    private void moveCursor(int index) {
        if (index < 0) {
            throw new IllegalArgumentException(
                    String.format(Locale.getDefault(), "Index must be positive number '%d' given", index));
        }

        int l = length();
        cursorPosition = index > l ? l : index;
        invalidate();
    }

    /**
     * @param count maximum input restriction
     */
    public final void setCharactersLimit(int count) {
        if (count < 0) {
            throw new IllegalArgumentException("Characters limit can't be negative");
        } else if (count == 0) {
            lengthFilter = null;
            return;
        }

        lengthFilter = new InputFilter.LengthFilter(count);
        maxLength = count;
    }

    @Override
    public final Editable getEditableText() {
        return showText ? getText() : null;
    }

    public final void setMultiLine(boolean multiLine) {
        this.multiLine = multiLine;
    }

    @Override
    public final void setSelectAllOnFocus(boolean selectAllOnFocus) {
        super.setSelectAllOnFocus(false);
    }

    @Override
    public final void setKeyListener(KeyListener input) {
    }

    @Override
    public final void setOnKeyListener(OnKeyListener listener) {
        externalKeyListener = listener;
    }

    @Override
    public final void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public final void setOnLongClickListener(OnLongClickListener listener) {
        longClickListener = listener;
    }

    /**
     * Nonzero means bottom and zero means vertically centred; the horizontal bits of the logical
     * gravity are kept.
     */
    public final void setVerticalTextAlign(int align) {
        int gravity = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
        setGravity((align != 0) ? (gravity | Gravity.BOTTOM) : (gravity | Gravity.CENTER_VERTICAL));
    }

    /**
     * Inverse of setVerticalTextAlign: 0 when vertically centred, 1 for any other vertical
     * gravity.
     */
    public final int getVerticalTextAlign() {
        return (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL ? 0 : 1;
    }

    /**
     * Switches between plain and masked drawing; invalidate makes onDraw repaint.
     */
    public final void setShowText(boolean show) {
        showText = show;
        invalidate();
    }
    //endregion

    //region events handling
    @Override
    protected final void onConfigurationChanged(Configuration newConfig) {
        // Resets the shared keyboard controller on any configuration change.
        secureInputController.reset();
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SafeEditTextSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SafeEditTextSavedState savedState = (SafeEditTextSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        stateKey = SafeEditTextSavedState.getKey(savedState);

        CharSequence value = TextStore.getInstance().map.remove(stateKey);
        cipherText = value == null ? "" : value;

        // A saved cursor beyond the restored text is set to 0 rather than clamped.
        if (SafeEditTextSavedState.getCursor(savedState) > getDecryptedText().length()) {
            SafeEditTextSavedState.setCursor(savedState, 0);
        }

        setShowText(SafeEditTextSavedState.isShowText(savedState));
        moveCursor(SafeEditTextSavedState.getCursor(savedState));
        setCursorVisible(SafeEditTextSavedState.isCursorVisible(savedState));

        // The mask length comes from the saved length, not from the restored value.
        int len = SafeEditTextSavedState.getTextLength(savedState);
        String mask = "";
        if (len > 0) {
            char[] ss = new char[len];
            Arrays.fill(ss, '•');
            mask = new String(ss);
        }

        maskedText = mask;
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        SafeEditTextSavedState state = new SafeEditTextSavedState(superState);

        // The parcel holds only the key, length, cursor and flags, never the characters.
        SafeEditTextSavedState.setKey(state, stateKey);
        SafeEditTextSavedState.setTextLength(state, getDecryptedText().length());
        SafeEditTextSavedState.setCursor(state, cursorPosition);
        SafeEditTextSavedState.setShowText(state, showText);
        SafeEditTextSavedState.setCursorVisible(state, cursorVisible);

        // the encoded text is kept in memory only, the parcel holds just its key
        TextStore.getInstance().map.put(stateKey, cipherText);

        // Saving state also resets the keyboard controller.
        secureInputController.reset();

        return state;
    }

    /**
     * Whether this field was focused when the window lost focus; it decides whether the keyboard
     * and caret return when focus comes back.
     */
    private boolean hadFocus;

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        if (!hasWindowFocus) {
            hadFocus = isFocused();
            secureInputController.reset();
            stopCaretBlink();
        } else {
            if (hadFocus) {
                showSecureKeyboard();
                startCaretBlink();
            }
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        setFocusable(true);
        if (!isInEditMode()) {
            super.setOnLongClickListener(new SafeEditTextLongClickListener(this));
            super.setKeyListener(null);
            super.setOnClickListener(new SafeEditTextClickListener(this));
            super.setOnKeyListener(defaultKeyListener);
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        if (secureInputController.shown) {
            secureInputController.hideKeyboard();
        }
        secureInputController.owner = null;
        secureInputController.reset();
        stopCaretBlink();
        scheduler.shutdown();
        super.onDetachedFromWindow();
    }

    /**
     * Does nothing if a blink is already scheduled or the cursor is hidden. Otherwise it schedules
     * a new runnable every 500 ms, starting at once, on the scheduler thread.
     */
    private void startCaretBlink() {
        if (blinkFuture != null) {
            return;
        }
        if (!cursorVisible) {
            return;
        }
        if (scheduler.isShutdown()) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        blinkRunnable = new CaretBlinkRunnable(this);
        blinkFuture = scheduler.scheduleAtFixedRate(blinkRunnable, 0, 500, TimeUnit.MILLISECONDS);
    }

    /**
     * cancel(false) lets a tick that is already running finish. drawCaret is then cleared and a
     * redraw requested, so no caret is left painted.
     */
    private void stopCaretBlink() {
        if (blinkFuture == null) {
            return;
        }
        blinkFuture.cancel(false);
        blinkFuture = null;
        blinkRunnable = null;
        drawCaret = false;
        invalidate();
    }
    //endregion

    //region SecureKeyboard
    @Override
    public final void onKey(int primaryCode) {
        KeyEvent evt;
        if (primaryCode == -4) {
            // "done" key
            secureInputController.hideKeyboard();
            evt = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
            defaultKeyListener.onKey(this, KeyEvent.KEYCODE_ENTER, evt);
        } else if (primaryCode == -5) {
            // "delete" key
            String str = getDecryptedText().toString();
            int cur = cursorPosition;
            if (cur > 0) {
                --cur;
                if (str != null && cur >= 0 && cur <= str.length() - 1) {
                    StringBuilder stringBuilder = new StringBuilder(str.length() - 1);
                    if (cur > 0) {
                        stringBuilder.append(str.substring(0, cur));
                    }
                    if (cur < str.length() - 1) {
                        stringBuilder.append(str.substring(cur + 1));
                    }
                    str = stringBuilder.toString();
                }
                setTextInternal(str, cursorPosition - 1);
            }

            evt = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            defaultKeyListener.onKey(this, KeyEvent.KEYCODE_DEL, evt);
        } else {
            // At the limit, new characters are dropped; the codes handled above are not affected.
            if (lengthFilter != null) {
                if (getDecryptedText().toString().length() >= lengthFilter.getMax()) {
                    return;
                }
            }

            String str = getDecryptedText().toString();
            // The code is taken as a single UTF-16 char and inserted at the cursor; for example,
            // "abc" with cursor 1 and 'x' becomes "axbc" with cursor 2.
            String s = String.valueOf((char) primaryCode);
            int cur = cursorPosition;
            if (str != null && cur >= 0 && cur <= str.length()) {
                StringBuilder stringBuilder = new StringBuilder(str.length() + 1);
                if (cur > 0) {
                    stringBuilder.append(str.substring(0, cur));
                }
                stringBuilder.append(s);
                if (cur < str.length()) {
                    stringBuilder.append(str.substring(cur));
                }
                str = stringBuilder.toString();
            }

            setTextInternal(str, cursorPosition + 1);
        }
    }
    //endregion

    //region static helper methods
    // XOR with the per-process random key; the same call encodes and decodes
    private static byte[] xorWithKey(byte[] buffer) {
        byte[] out = new byte[buffer.length];
        int keyLength = xorKey.length;

        // The key index wraps after 256 bytes, so input byte 256 uses key byte 0 again.
        for (int i = 0, j = 0; i < buffer.length; i++) {
            out[i] = (byte) (buffer[i] ^ xorKey[j]);
            j = ++j >= keyLength ? 0 : j;
        }

        return out;
    }
    //endregion

    //region selection and cursor
    @Override
    public final void extendSelection(int index) {
    }

    /**
     * Reports the caret position; extendSelection, selectAll and the two-argument setSelection do
     * nothing, so a range can't be selected.
     */
    @Override
    public final int getSelectionStart() {
        return cursorPosition;
    }

    @Override
    public final int length() {
        return getDecryptedText().length();
    }

    @Override
    public final void selectAll() {
    }

    @Override
    public final void setSelection(int start, int stop) {
    }

    @Override
    public final void setCursorVisible(boolean visible) {
        cursorVisible = visible;
        if (isFocused()) {
            if (visible) {
                startCaretBlink();
            } else {
                stopCaretBlink();
            }
        }
    }

    @Override
    public final boolean isCursorVisible() {
        return cursorVisible;
    }

    @Override
    public final void setGravity(int gravity) {
        super.setGravity(Gravity.LEFT);
        logicalGravity = gravity;
    }

    @Override
    protected final void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!isInEditMode()) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);

            if (focused) {
                showSecureKeyboard();
                startCaretBlink();
            } else {
                stopCaretBlink();
                if (secureInputController.shown) {
                    secureInputController.hideKeyboard();
                }
                secureInputController.owner = null;
            }
        }
    }
    //endregion

    //region static accessors
    public static int setCursorPosition(SafeEditText target, int value) {
        target.cursorPosition = value;
        return value;
    }

    public static View.OnKeyListener getExternalKeyListener(SafeEditText target) {
        return target.externalKeyListener;
    }

    public static List wrapTextOf(SafeEditText target, CharSequence cipherText) {
        return target.wrapText(cipherText);
    }

    public static void applyCursorPosition(SafeEditText target, int newCursorPosition) {
        target.moveCursor(newCursorPosition);
    }

    public static boolean isMultiLine(SafeEditText target) {
        return target.multiLine;
    }

    public static CharSequence getCipherText(SafeEditText target) {
        return target.cipherText;
    }

    public static int getLineCount(SafeEditText target) {
        return target.lineCount;
    }

    public static SecureInputController getSecureInputController(SafeEditText target) {
        return target.secureInputController;
    }

    public static int getCursorPosition(SafeEditText target) {
        return target.cursorPosition;
    }

    /**
     * Returns the plain decoded value.
     */
    public static CharSequence getDecryptedTextOf(SafeEditText target) {
        return target.getDecryptedText();
    }

    public static boolean isDrawCaret(SafeEditText target) {
        return target.drawCaret;
    }

    public static boolean setDrawCaret(SafeEditText target, boolean value) {
        return (target.drawCaret = value);
    }

    public static TextLayoutHelper getLayoutHelper(SafeEditText target) {
        return target.layoutHelper;
    }

    public static int getContentWidthOf(SafeEditText target) {
        return target.getContentWidth();
    }

    public static OnLongClickListener getLongClickListener(SafeEditText target) {
        return target.longClickListener;
    }

    public static OnClickListener getClickListener(SafeEditText target) {
        return target.clickListener;
    }
    //endregion

    private final CharSequence getDecryptedText() {
        // In the layout editor the stored text is already plain. Otherwise it is Base64-decoded
        // with default flags, XORed back and read as UTF-8; an empty value decodes to an empty
        // string.
        if (isInEditMode()) {
            return cipherText;
        }

        String cipherText = this.cipherText.toString();

        try {
            byte[] decode = Base64.decode(cipherText.getBytes(Charset.defaultCharset()), 0);
            return new String(xorWithKey(decode), "UTF-8");
        } catch (UnsupportedEncodingException err) {
            throw new IllegalStateException(err);
        }
    }

    /**
     * Splits text into lines greedily by glyph width. Each line takes at least one character and
     * keeps adding while the running width plus the next glyph stays below the content width. With
     * content width 100 and 30 px glyphs, 90 fits and 120 does not, so "abcdefg" wraps as "abc",
     * "def", "g". It also lays out layoutHelper.glyphs again, which callers then read.
     */
    private List<CharSequence> wrapText(CharSequence text) {
        if (showText && !TextUtils.isEmpty(cipherText)) {
            layoutHelper.layoutVisibleText(text);
        } else {
            layoutHelper.layoutText(text);
        }

        List<Glyph> glyphs = layoutHelper.glyphs;

        List<CharSequence> out = new ArrayList<>();

        // An empty glyph list gives an empty list, so an empty field has zero lines.
        if (glyphs.isEmpty()) {
            return out;
        }

        int count = text.length();

        for (int startIndex = 0; startIndex < count && startIndex < glyphs.size(); ) {
            float width = 0;

            StringBuilder builder = new StringBuilder();

            do {
                builder.append(text.charAt(startIndex));
                width += Glyph.width(glyphs.get(startIndex));
                ++startIndex;
            }
            while (startIndex < count
                    && startIndex < glyphs.size()
                    && width + Glyph.width(glyphs.get(startIndex)) < getContentWidth());

            out.add(builder);
        }
        return out;
    }

    /**
     * Draws nothing unless drawCaret is set. For multi-line text it finds the wrapped line holding
     * the cursor and sums glyph widths from that line's start. For wraps "abc", "def", "g" with
     * cursor 4, the loop stops at sum 6, steps back to 3 and adds glyph 3's width.
     */
    private void drawCaretLine(Canvas canvas, TextPaint tp) {
        if (!drawCaret) {
            return;
        }

        List<CharSequence> wraps;
        if (multiLine)
            wraps = wrapText(getDecryptedText());
        else
            wraps = Collections.singletonList(getDecryptedText());

        float carretX = 0;

        if (!wraps.isEmpty() && multiLine) {
            getGravity();
            List<Glyph> glyphs = layoutHelper.glyphs;

            int i = 0, line = 0;

            for (; i < cursorPosition && line < wraps.size(); line++) {
                i += wraps.get(line).length();
            }

            if (line > 0) i -= wraps.get(line - 1).length();

            for (; i < cursorPosition; i++) {
                carretX += Glyph.width(glyphs.get(i));
            }

            // The alignment offset applies only when the cursor lies in the last wrapped line,
            // which is the only line onDraw offsets.
            if (line == wraps.size())
                carretX += layoutHelper.alignOffset;
        } else {
            carretX = layoutHelper.getCursorOffset();
        }

        // The caret's top is the helper's top offset plus one line height per counted line in
        // multi-line mode; the caret spans one line height.
        float lineOccupation = multiLine ?
                (layoutHelper.getLineCount() *
                        layoutHelper.getLineHeight()) : 0.0f;

        float offsetY = layoutHelper.getTopOffset()
                + lineOccupation;

        float offsetY2 = offsetY + layoutHelper.getLineHeight();

        // The caret is a 2 px white stroke with a black one 2 px to its right.
        TextPaint paint = new TextPaint(tp);

        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2.0f);

        // Past the content edge, a multi-line caret wraps by the view width (width 300 and x 320
        // give 20), and a single-line caret is held 4 px inside the edge.
        if (carretX >= getContentWidth()) {
            if (multiLine)
                carretX %= getWidth();
            else
                carretX = getContentWidth() - 4f;
        }

        canvas.drawLine(carretX, offsetY, carretX, offsetY2, paint);
        paint.setColor(Color.BLACK);
        canvas.drawLine(carretX + 2f, offsetY, carretX + 2f, offsetY2, paint);
    }

    /**
     * Saves the canvas, clips to the area inside the compound padding and moves the origin to the
     * padded top-left; the caller must call restore. The top clip stays at 0 until the view is
     * scrolled, and the bottom extended padding is excluded unless scrolled to maxScrollY.
     * getLayout() must not be null here.
     */
    private void clipToContentArea(Canvas canvas) {
        int paddingLeft = getCompoundPaddingLeft();
        int paddingTop = getCompoundPaddingTop();
        int paddingRight = getCompoundPaddingRight();
        int paddingBottom = getCompoundPaddingBottom();

        int scrollX = getScrollX();
        int scrollY = getScrollY();
        int right = getRight();
        int left = getLeft();
        int bottom = getBottom();
        int top = getTop();

        canvas.save();

        int extendedPaddingTop =
                getExtendedPaddingTop();
        int extendedPaddingBottom =
                getExtendedPaddingBottom();
        final int maxScrollY =
                getLayout().getHeight() - (bottom - top -
                        paddingBottom - paddingTop);

        float clipLeft = paddingLeft + scrollX;
        float clipTop = ((scrollY == 0) ? 0 : extendedPaddingTop + scrollY);
        float clipRight = right - left - paddingRight + scrollX;
        float clipBottom = bottom - top + scrollY - ((scrollY == maxScrollY) ? 0 :
                extendedPaddingBottom);

        canvas.clipRect(clipLeft, clipTop, clipRight, clipBottom);

        canvas.translate(paddingLeft, extendedPaddingTop);
    }

    /**
     * True shows the decoded characters; false draws the bullet mask.
     */
    private boolean showText;
    private boolean multiLine;
    /**
     * Starts true, so a focused field blinks until setCursorVisible(false) is called.
     */
    private boolean cursorVisible = true;
}

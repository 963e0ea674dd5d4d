package norsavia.core;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.util.Xml;

import com.norsavia.R;

import java.util.StringTokenizer;

/**
 * Container for keys in the KeyboardLayout
 */
public final class KeyboardKey {

    /**
     * 此按钮旁边：距离左侧的距离
     */
    public int left;

    /**
     * top of the button: Distance from top
     */
    public int top;

    /**
     * Width of the button
     */
    public int width;

    /**
     * Height of the button
     */
    public int height;

    /**
     * The horizontal gap before this key
     */
    public int horizontalGap;

    /**
     * Key codes of this key
     */
    public int[] codes;

    /**
     * Label to display
     */
    public CharSequence label;

    /**
     * Icon of the key
     */
    public Drawable icon;

    /**
     * Preview icon
     */
    public Drawable previewIcon;

    /**
     * Flags that specify the anchoring to edges of the keyboard
     */
    public int edgeFlags;

    /**
     * True if this key is sticky
     */
    private boolean sticky;

    /**
     * Flipped on every toggle
     */
    private boolean active;

    /**
     * locked, flipped by {@link #toggleState()} for sticky keys
     */
    private boolean locked;

    /**
     * popup characters
     */
    public CharSequence popupCharacters;

    /**
     * Popup keyboard id
     */
    public int popupKeyboardId;

    /**
     * Indicates whether this key is repeatable or not
     */
    public boolean repeatable;

    /**
     * Excludes the key from {@link #isCharacterKey()}
     */
    public  boolean disabled;

    /**
     * Creates a new key for touch pressing.
     *
     * @param res    The resources
     * @param parent The parent row
     * @param x      X coordinate of the key
     * @param y      Y coordinate of the key
     * @param parser Parser for the xml
     */
    public KeyboardKey(Resources res, KeyboardRow parent, int x, int y, XmlResourceParser parser) {
        // Starts from the row's defaults, and the key's own attributes override them below.
        this(parent);

        this.left = x;
        this.top = y;

        int[] keyboardStyleable = R.styleable.Keyboard;
        if (keyboardStyleable.length > 0) {
            TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), keyboardStyleable);
            // Fractions are measured against the keyboard's hinted size, not the row's size.
            this.width = KeyboardLayout.getDimensionValue(a, R.styleable.Keyboard_android_keyWidth,  parent.keyboard.hintedWidth, parent.keyWidth);
            this.height = KeyboardLayout.getDimensionValue(a, R.styleable.Keyboard_android_keyHeight,  parent.keyboard.hintedHeight, parent.keyHeight);
            this.horizontalGap = KeyboardLayout.getDimensionValue(a, R.styleable.Keyboard_android_horizontalGap,  parent.keyboard.hintedWidth, parent.horizontalGap);
            a.recycle();
        }

        // The x passed in is the row's running width, so left also includes this key's own leading
        // gap.
        this.left += this.horizontalGap;
        int[] keyStyleable = R.styleable.Keyboard_Key;
        if(keyStyleable.length > 0) {
            TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), keyStyleable);

            TypedValue codesValue = new TypedValue();
            a.getValue(R.styleable.Keyboard_Key_android_codes, codesValue);

            // An integer becomes a single code and a string is parsed as a comma list. Any other
            // type leaves codes null until the label fallback below.
            int data = codesValue.type;
            if (data == TypedValue.TYPE_INT_DEC || data == TypedValue.TYPE_INT_HEX) {
                this.codes = new int[] {codesValue.data};
            } else if (data == TypedValue.TYPE_STRING) {
                this.codes = parseCodes(codesValue.string.toString());
            }

            this.previewIcon = a.getDrawable(R.styleable.Keyboard_Key_android_iconPreview);
            if (previewIcon != null) {
                this.previewIcon.setBounds(0, 0, this.previewIcon.getIntrinsicWidth(), this.previewIcon.getIntrinsicHeight());
            }

            this.popupCharacters = a.getText(R.styleable.Keyboard_Key_android_popupCharacters);
            this.popupKeyboardId = a.getResourceId(R.styleable.Keyboard_Key_android_popupKeyboard, 0);
            this.repeatable = a.getBoolean(R.styleable.Keyboard_Key_android_isRepeatable, false);
            a.getBoolean(R.styleable.Keyboard_Key_android_isModifier, false);
            this.sticky = a.getBoolean(R.styleable.Keyboard_Key_android_isSticky, false);
            this.edgeFlags = a.getInt(R.styleable.Keyboard_Key_android_keyEdgeFlags, 0);
            this.edgeFlags |= parent.edgeFlags;

            this.icon = a.getDrawable(R.styleable.Keyboard_Key_android_keyIcon);
            if (icon != null) {
                this.icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            }

            this.label = a.getText(R.styleable.Keyboard_Key_android_keyLabel);
            a.getText(R.styleable.Keyboard_Key_android_keyLabel);

            // With no codes, the first label character becomes the code, so label "a" gives 97. If
            // there is neither, codes stays null.
            if (this.codes == null && !TextUtils.isEmpty(this.label)) {
                this.codes = new int[] { this.label.charAt(0) };
            }

            a.recycle();
        }
    }

    /**
     * Create an empty key
     *
     * @param parent row header
     */
    private KeyboardKey(KeyboardRow parent) {
        this.keyboard = parent.keyboard;
        this.height = parent.keyHeight;
        this.width = parent.keyWidth;
        this.horizontalGap = parent.horizontalGap;
        this.edgeFlags = parent.edgeFlags;
    }

    /**
     * The array holds one slot per comma-separated field. StringTokenizer drops empty tokens and
     * unparsable ones are skipped, leaving zeros at the end, so "1,,2" gives {1, 2, 0}. Tokens are
     * not trimmed, and an empty string gives an empty array.
     */
    private static int[] parseCodes(String codes) {
        int length = codes.length();
        int count = 0;

        int pos = 0;
        if (length > 0) {
            for(count = 1; (pos = codes.indexOf(",", pos + 1)) > 0; ++count) {
            }
        }

        int[] values = new int[count];
        StringTokenizer st = new StringTokenizer(codes, ",");
        int i = 0;

        while (st.hasMoreTokens()) {
            try {
                values[i++] = Integer.parseInt(st.nextToken());
            } catch (NumberFormatException ignored) {
            }
        }

        return values;
    }

    private final KeyboardLayout keyboard;

    /**
     * Flips only active. toggleState also flips locked on sticky keys.
     */
    public void toggle() {
        active = !active;
    }

    /**
     * Computes the square of the Euclidean distance from the touch position to the center of this key.
     * @param touchX The x-coordinate of the touch point.
     * @param touchY The y-coordinate of the touch point.
     * @return The square of the distance of the touch point from the center of this key.
     */
    public int distanceSquared(int touchX, int touchY) {
        // Integer division puts the center of an odd width down, so left 10 with width 5 gives a
        // center of 12.
        int xDist = this.left + this.width / 2 - touchX;
        int yDist = this.top + this.height / 2 - touchY;
        return xDist * xDist + yDist * yDist;
    }

    /**
     * Informs whether the key is a plain character key: enabled, not sticky, not on an edge,
     * with a single non-negative code that is neither space nor newline.
     *
     * @return whether the key is a plain character key
     */
    public boolean isCharacterKey() {

        if (disabled) return false;

        // codes must be non-null, because codes.length is read without a
        // check.
        return (!sticky && edgeFlags <= 0 && codes.length == 1 && (codes[0] >= 0 && codes[0] != 32 && codes[0] != 10));
    }

    /**
     * Toggle the key's state, and the locked state of sticky keys
     */
    public void toggleState() {
        active = !active;
        if (sticky) {
            locked = !locked;
        }
    }

}

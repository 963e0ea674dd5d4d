/*
 * Reads a Row element's attributes into per-row defaults that each KeyboardKey in the row starts
 * from. Any dimension the element omits falls back to the parent layout's value. Widths and the
 * horizontal gap resolve fractions against the layout's hintedWidth, while heights and the
 * vertical gap resolve them against hintedHeight. The layout parser adds the row's keys to keys
 * after constructing it.
 */
package norsavia.core;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import com.norsavia.R;

import java.util.ArrayList;

/**
 * Container for rows of keys
 */
public final class KeyboardRow {

    /**
     * Default width of a key in this row
     */
    public int keyWidth;

    /**
     * Default height of a key in this row
     */
    public int keyHeight;

    /**
     * Default horizontal gap between keys in this row
     */
    public int horizontalGap;

    /**
     * Vertical gap following this row
     */
    public int verticalGap;

    /**
     * KeyboardKeys in this row
     */
    public ArrayList<KeyboardKey> keys;

     /**
      * ORed into the edgeFlags of every key built for this row.
      */
     int edgeFlags;

     /**
      * A non-zero value makes KeyboardLayout skip this row's keys, though the row object is still
      * added to its rows list.
      */
     int modeId;

    /**
     * parent keyboard
     */
     final KeyboardLayout keyboard;

    /**
     * The parser must be positioned on the Row start tag, because attributes are read from the
     * current element.
     */
    public KeyboardRow(Resources res, KeyboardLayout parent, XmlResourceParser parser) {
        this.keys = new ArrayList<>();
        this.keyboard = parent;
        int[] keyboardStyleable = R.styleable.Keyboard;
        // With an empty styleable, the dimensions stay zero instead of taking the parent's
        // defaults.
        if (keyboardStyleable.length > 0) {
            TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), keyboardStyleable);
            // For example, keyWidth="10%p" is a fraction, which gives 108 with hintedWidth 1080,
            // while keyWidth="40dp" is read as a pixel offset; an absent attribute yields
            // parent.keyWidth.
            this.keyWidth = KeyboardLayout.getDimensionValue(a, R.styleable.Keyboard_android_keyWidth, parent.hintedWidth, parent.keyWidth);
            this.keyHeight = KeyboardLayout.getDimensionValue(a, R.styleable.Keyboard_android_keyHeight, parent.hintedHeight, parent.keyHeight);
            this.horizontalGap = KeyboardLayout.getDimensionValue(a, R.styleable.Keyboard_android_horizontalGap, parent.hintedWidth, parent.horizontalGap);
            this.verticalGap = KeyboardLayout.getDimensionValue(a, R.styleable.Keyboard_android_verticalGap, parent.hintedHeight, parent.verticalGap);
            a.recycle();
        }

        int[] rowStyleable = R.styleable.Keyboard_Row;
        if (rowStyleable.length > 0) {
            TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), rowStyleable);
            this.edgeFlags = a.getInt(R.styleable.Keyboard_Row_android_rowEdgeFlags, 0);
            this.modeId = a.getResourceId(R.styleable.Keyboard_Row_android_keyboardMode, 0);
            a.recycle();
        }
    }
}

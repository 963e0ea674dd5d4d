package norsavia.core;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.TypedValue;
import android.util.Xml;

import com.norsavia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads an XML description of a keyboard and stores the attributes of the keys. A keyboard consists of rows of keys.
 */
public class KeyboardLayout {
    
    /**
     * Only the first two keys with code -1 are recorded here, along with their indexes in keys.
     * Later ones only reach modifierKeys.
     */
    private KeyboardKey[] shiftKeys;
    private int[] shiftKeyIndexes;

    /**
     * Horizontal gap default for all rows
     */
    int horizontalGap;

    /**
     * Vertical gap following each row
     */
    int verticalGap;

    int keyWidth;
    int keyHeight;
    /**
     * All keys
     */
    public List<KeyboardKey> keys;

    /**
     * Keys with the code -1 or -6
     */
    private List<KeyboardKey> modifierKeys;

    /**
     * Total height of the rows, without the last vertical gap
     */
    public int height;

    public int keyboardWidth;

    /**
     * Width available to fit the keyboard
     */
    int hintedWidth;

    /**
     * Height available to fit the keyboard
     */
    int hintedHeight;

    /**
     * Total width of the widest row.
     */
    public int maxRowWidth;

    /**
     * Rows of the keyboard, each row containing an array of KeyboardKeys.
     */
    public final ArrayList<KeyboardRow> rows = new ArrayList<>();

    public int paddingHorizontal;

    /**
     * Square of 1.8 times the key width
     */
    public int keyWidthSquared;

    public int[][] keyCodeGrid;

    /**
     * Creates a keyboard from the given xml key layout file.
     *
     * @param context       The application or service context.
     * @param xmlLayoutResId Resource id of the xml file defining the keyboard layout.
     * @param maxKeyboardWidth The maximum useable width on the display
     * @param maxKeyboardHeight The maximum useable height on the display
     */
    public KeyboardLayout(Context context, int xmlLayoutResId, int maxKeyboardWidth, int maxKeyboardHeight) {
        this.shiftKeys = new KeyboardKey[]{null, null};
        this.shiftKeyIndexes = new int[]{-1, -1};
        this.hintedWidth = maxKeyboardWidth;
        this.hintedHeight = maxKeyboardHeight;
        this.horizontalGap = 0;
        // These defaults apply until a Keyboard tag is read: key width is a tenth of the available
        // width and key height equals it, so 1080 gives 108 by 108.
        this.keyWidth = maxKeyboardWidth / 10;
        this.verticalGap = 0;
        this.keyHeight = this.keyWidth;
        this.keys = new ArrayList<>();
        this.modifierKeys = new ArrayList<>();

        XmlResourceParser xml = context.getResources().getXml(xmlLayoutResId);
        try {
            parseKeyboard(context, xml);
        } finally {
            xml.close();
        }
    }

    /**
     * Types 5 and 6 are TypedValue.TYPE_DIMENSION and TYPE_FRACTION. A fraction is taken of base,
     * so 10%p with base 1080 gives 108. A missing attribute or any other type yields defValue.
     */
    static int getDimensionValue(TypedArray a, int index, int base, int defValue) {
        TypedValue value = a.peekValue(index);

        if (value == null) {
            return defValue;
        }

        if(value.type == 5) {
            return a.getDimensionPixelOffset(index, defValue);
        } else  if(value.type == 6){
           return Math.round(a.getFraction(index, base, base, defValue));
        }

        return defValue;
    }

    /**
     * A single pass over the XML. rowWidthSum is the x offset within the current row and
     * keyHeightSum is the y offset of the current row.
     */
    private void parseKeyboard(Context context, XmlResourceParser xmlParser) {
        Resources res = context.getResources();
        boolean itemInRowEncountered = false;
        boolean itemInKeyEncountered = false;

        KeyboardKey curKey = null;
        KeyboardRow row = null;
        int keyHeightSum = 0;

        try {
            int event;
            int rowWidthSum = 0;
            while ((event = xmlParser.next()) != XmlResourceParser.END_DOCUMENT ) {

                if (event == XmlResourceParser.START_TAG) {
                    String tag = xmlParser.getName();
                    if ("Row".equals(tag)) {
                        itemInRowEncountered = true;
                        // The row is added to rows before the mode check, so a skipped row stays
                        // in rows with no keys.
                        row = new KeyboardRow(res, this, xmlParser);
                        rows.add(row);

                        boolean skipRow = false;
                        if (row.modeId != 0) {

                            skipRow = true;
                        }

                        if (skipRow) {
                            itemInRowEncountered = false;
                            rowWidthSum = 0;
                            // Events are consumed up to the row's closing tag, so none of its keys
                            // are parsed and it adds no height.
                            while ((event = xmlParser.next()) != XmlResourceParser.END_DOCUMENT) {
                                if(event == XmlResourceParser.END_TAG && xmlParser.getName().equals("Row")) {
                                    itemInRowEncountered = false;
                                    break;
                                }
                            }

                            continue;
                        }

                        itemInRowEncountered = true;

                        rowWidthSum = 0;
                    } else if ("Key".equals(tag)) {
                        itemInKeyEncountered = true;
                        // A Key before any Row leaves row null, which throws and ends parsing
                        // through the catch below.
                        curKey = new KeyboardKey(res, row, rowWidthSum, keyHeightSum, xmlParser);
                        keys.add(curKey);
                        // A key with neither codes nor a label has null codes, which also ends
                        // parsing here.
                        if (curKey.codes[0] == -1) {
                            for (int i = 0; i < shiftKeys.length; i++) {
                                if (shiftKeys[i] == null) {
                                    shiftKeys[i] = curKey;
                                    shiftKeyIndexes[i] = keys.size() - 1;
                                    break;
                                }
                            }

                            modifierKeys.add(curKey);
                        } else if(curKey.codes[0] == -6) {
                            modifierKeys.add(curKey);
                        }

                        row.keys.add(curKey);
                    } else if ("Keyboard".equals(tag)) {

                        // Values set here become the defaults for every following row. A missing
                        // key height falls back to 50 px.
                        int[] keyboardKeys = R.styleable.Keyboard;
                        if (keyboardKeys.length > 0) {
                            TypedArray a = res.obtainAttributes(Xml.asAttributeSet(xmlParser), keyboardKeys);
                            keyWidth = getDimensionValue(a, R.styleable.Keyboard_android_keyWidth, hintedWidth, hintedWidth / 10);
                            keyHeight = getDimensionValue(a, R.styleable.Keyboard_android_keyHeight, hintedHeight, 50);
                            horizontalGap = getDimensionValue(a, R.styleable.Keyboard_android_horizontalGap, hintedWidth, 0);
                            verticalGap = getDimensionValue(a, R.styleable.Keyboard_android_verticalGap, hintedHeight, 0);
                            // The value is truncated before it is squared, so a key width of 108
                            // gives 194, which squared is 37636.
                            keyWidthSquared = (int)(keyWidth * 1.8f);
                            keyWidthSquared = keyWidthSquared * keyWidthSquared;
                            a.recycle();
                        }
                    }
                } else if (event == XmlResourceParser.END_TAG) {
                    if (itemInKeyEncountered) {
                        // End marker found for key
                        itemInKeyEncountered = false;
                        // The next key starts after this key's width and its leading gap. For
                        // example, width 100 with gap 10 moves x from 0 to 110.
                        rowWidthSum += curKey.width + curKey.horizontalGap;
                        if (rowWidthSum > maxRowWidth) {
                            maxRowWidth = rowWidthSum;
                        }
                    } else if (itemInRowEncountered) {
                        // Any end tag while no key is open closes the row and moves y down by the
                        // row's gap plus its height.
                        itemInRowEncountered = false;
                        keyHeightSum += row.verticalGap;
                        keyHeightSum += row.keyHeight;
                    }
                }
            }
        } catch (Throwable e) {
            // parsing stops at the first error
        }

        // The keyboard-level vertical gap is removed, not the last row's. Two rows of 100 with
        // gaps of 10 give 220 - 10 = 210. With no rows, the result is -verticalGap.
        this.height = keyHeightSum - verticalGap;
    }
}

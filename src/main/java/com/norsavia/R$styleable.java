/*
 * Pairs arrays of Android keyboard attributes with int constants that index into them, for reading
 * styled keyboard, row and key attributes. Each Keyboard_Key_android_* value is a position in
 * Keyboard_Key, for example keyIcon = 10 is the eleventh entry, and likewise for Keyboard_Row,
 * Keyboard and KeyboardViewPreviewState.
 */
package com.norsavia;

public final class R$styleable {
  public static final int Keyboard_Key_android_codes = 0;
  public static final int Keyboard_Key_android_iconPreview = 7;
  public static final int Keyboard_Key_android_isModifier = 4;
  public static final int Keyboard_Key_android_isRepeatable = 6;
  public static final int Keyboard_Key_android_isSticky = 5;
  public static final int Keyboard_Key_android_keyEdgeFlags = 3;

  public static final int Keyboard_Key_android_keyboardMode = 11;

  public static final int Keyboard_Key_android_popupCharacters = 2;

  public static final int Keyboard_Key_android_popupKeyboard = 1;

  public static final int Keyboard_Row_android_keyboardMode = 1;

  public static final int Keyboard_Row_android_rowEdgeFlags = 0;

  /**
   * Default horizontal gap between keys in this keyboard.
   */
  public static final int Keyboard_android_horizontalGap = 2;

  /**
   * Default height of a key in this keyboard.
   */
  public static final int Keyboard_android_keyHeight = 1;

  /**
   * Default width of a key in this keyboard.
   */
  public static final int Keyboard_android_keyWidth = 0;

  public static final int Keyboard_android_verticalGap = 3;

  public static final int Keyboard_Key_android_keyIcon = 10;

  public static final int Keyboard_Key_android_keyLabel = 9;

  public static final int Keyboard_Key_android_keyOutputText = 8;

  public static final int KeyboardViewPreviewState_android_state_long_pressable = 0;

  /**
   * Reordering these entries requires changing the matching index constants; keyboardMode is last
   * at index 11, matching Keyboard_Key_android_keyboardMode.
   */
  public static final int[] Keyboard_Key = {android.R.attr.codes, android.R.attr.popupKeyboard,
      android.R.attr.popupCharacters, android.R.attr.keyEdgeFlags, android.R.attr.isModifier,
      android.R.attr.isSticky, android.R.attr.isRepeatable, android.R.attr.iconPreview,
      android.R.attr.keyOutputText, android.R.attr.keyLabel, android.R.attr.keyIcon,
      android.R.attr.keyboardMode};

  /**
   * keyboardMode here sits at index 1, so Keyboard_Row_android_keyboardMode is 1, not the 11 it
   * has in Keyboard_Key.
   */
  public static final int[] Keyboard_Row = {android.R.attr.rowEdgeFlags, android.R.attr.keyboardMode};

  /**
   * The four indices keyWidth 0, keyHeight 1, horizontalGap 2 and verticalGap 3 follow this order.
   */
  public static final int[] Keyboard = {android.R.attr.keyWidth, android.R.attr.keyHeight,
      android.R.attr.horizontalGap, android.R.attr.verticalGap};

  /**
   * Single entry, so its index constant is 0.
   */
  public static final int[] KeyboardViewPreviewState = {android.R.attr.state_long_pressable};

  private R$styleable() {}
}

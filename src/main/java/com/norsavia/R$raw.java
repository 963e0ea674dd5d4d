/*
 * Holds one integer resource identifier; the private constructor blocks instantiation.
 */
package com.norsavia;

public final class R$raw {
  public static final int bases = 0x7f130000;

  private R$raw() {}
}

/*
 * Holds four int window edges that are set once in the constructor; toString is the only way they
 * are read out.
 */
package com.norsavia.appcontrol;

import com.dorrarex.components.utils.annotations.PublicAPI;

@PublicAPI
public class WindowRect {
    private final int top;
    private final int left;
    private final int right;
    private final int bottom;

    public WindowRect(int topPx, int leftPx, int rightPx, int bottomPx) {
        top = topPx;
        left = leftPx;
        right = rightPx;
        bottom = bottomPx;
    }

    @Override
    public String toString() {
        // The labels carry an m prefix: new WindowRect(0, 0, 100, 50) prints WindowRect{mTop=0,
        // mLeft=0, mRight=100, mBottom=50}.
        return WindowRect.class.getSimpleName() + "{" +
                "mTop=" + top +
                ", mLeft=" + left +
                ", mRight=" + right +
                ", mBottom=" + bottom +
                '}';
    }
}

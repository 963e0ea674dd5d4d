package norsavia.core;

/**
 * Colours and text of the block page view.
 */
public final class BlockPageAppearance {
    public volatile int backgroundColor = 0xFFB71C1C;
    public volatile int textColor = 0xFFFFFFFF;
    public volatile String text = "This page is blocked";
}

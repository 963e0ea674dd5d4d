package norsavia.core;

/**
 * Something that is switched on and off as a whole.
 */
public interface Activatable {
    void setActive(boolean active);
}

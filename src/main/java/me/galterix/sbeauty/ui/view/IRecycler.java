package me.galterix.sbeauty.ui.view;

/**
 * Something that goes back to its pool when it is no longer used.
 */
public interface IRecycler {
    /**
     * After this the object may be handed out again, so it should not be used further.
     */
    void recycle();
}

package dorrono.com.activity.ui.holder;

/**
 * A view holder told when its view is attached to or detached from the window.
 */
public interface OnViewAttachListener {
    void onAttached();

    /**
     * Can arrive for a holder that was never bound, so implementers should check first.
     */
    void onDetached();
}

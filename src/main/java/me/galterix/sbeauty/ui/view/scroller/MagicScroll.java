package me.galterix.sbeauty.ui.view.scroller;

/**
 * Scrolling along one axis, by a scroll of a set distance or by a fling.
 */
public class MagicScroll {
    /**
     * Only holds the scroller interface.
     */
    private MagicScroll() {
    }

    public interface IMagicScroller {
        void abortAnimation();

        /**
         * @return whether the scroll is still running
         */
        boolean computeOffset();

        void fling(int start, float velocity, int duration);

        /**
         * Read after computeOffset for the position of the current frame.
         */
        int getCurr();

        int getFinal();

        void scroll(int start, int distance, int duration);
    }
}

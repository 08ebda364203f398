// Stand-in for the car app library's row constraints.
package constraints;

public final class RowLimits {
    public static final RowLimits PANE = new RowLimits(2, false, false, true, ImageLimits.DEFAULT);

    public final int maxTextLines;
    public final boolean clickListenerAllowed;
    public final boolean toggleAllowed;
    public final boolean imageAllowed;
    public final ImageLimits imageLimits;

    public RowLimits(int maxTextLines, boolean clickListenerAllowed, boolean toggleAllowed, boolean imageAllowed,
            ImageLimits imageLimits) {
        this.maxTextLines = maxTextLines;
        this.clickListenerAllowed = clickListenerAllowed;
        this.toggleAllowed = toggleAllowed;
        this.imageAllowed = imageAllowed;
        this.imageLimits = imageLimits;
    }
}

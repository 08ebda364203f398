// Stand-in for the car app library's row list constraints.
package constraints;

public final class RowListLimits {
    public static final RowListLimits PANE = new RowListLimits(2, RowLimits.PANE);

    public final int maxActions;
    public final RowLimits rowLimits;

    public RowListLimits(int maxActions, RowLimits rowLimits) {
        this.maxActions = maxActions;
        this.rowLimits = rowLimits;
    }
}

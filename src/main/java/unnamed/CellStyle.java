package unnamed;

/**
 * How one cell of the month grid is drawn: marker (the day has events), background (today) and
 * accent text colour (the day belongs to the month shown). The month view shares a few fixed
 * instances and swaps them per cell.
 */
public class CellStyle {
    public final boolean hasMarker;
    public final boolean hasBackground;
    public final boolean inShownMonth;

    public CellStyle(boolean hasMarker, boolean hasBackground, boolean inShownMonth) {
        this.hasMarker = hasMarker;
        this.hasBackground = hasBackground;
        this.inShownMonth = inShownMonth;
    }
}

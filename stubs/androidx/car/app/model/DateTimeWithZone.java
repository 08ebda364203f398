// Stand-in for the car app library's DateTimeWithZone.
package androidx.car.app.model;

public final class DateTimeWithZone {
    public final long timeSinceEpochMillis;
    public final int zoneOffsetSeconds;
    public final String zoneShortName;

    private DateTimeWithZone(long timeSinceEpochMillis, int zoneOffsetSeconds, String zoneShortName) {
        this.timeSinceEpochMillis = timeSinceEpochMillis;
        this.zoneOffsetSeconds = zoneOffsetSeconds;
        this.zoneShortName = zoneShortName;
    }

    /**
     * The library rejects a zone offset beyond eighteen hours; this stub takes any value
     * unchecked.
     */
    public static DateTimeWithZone create(long timeSinceEpochMillis, int zoneOffsetSeconds, String zoneShortName) {
        return new DateTimeWithZone(timeSinceEpochMillis, zoneOffsetSeconds, zoneShortName);
    }
}

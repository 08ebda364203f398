// Stand-in for the car app library's DurationSpan: a duration in whole seconds.
package androidx.car.app.model;

public final class DurationSpan {
    public final long durationSeconds;

    public DurationSpan(long durationSeconds) {
        this.durationSeconds = durationSeconds;
    }
}

// Stand-in for the car app library's list Item.
package androidx.car.app.model;

public interface Item {}

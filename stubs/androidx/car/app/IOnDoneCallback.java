// Stand-in for the car host's completion callback.
package androidx.car.app;

public interface IOnDoneCallback {
    void onSuccess(Object response);

    void onFailure(Throwable failure);
}

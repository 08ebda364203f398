// Stand-in for the car app library's serialization failure.
package androidx.car.app.serialization;

public class BundlerException extends Exception {
    public BundlerException(String message) {
        super(message);
    }

    public BundlerException(String message, Throwable cause) {
        super(message, cause);
    }
}

// Stand-in for the car app library's image constraints.
package constraints;

import androidx.car.app.model.CarIcon;

public final class ImageLimits {
    public static final ImageLimits DEFAULT = new ImageLimits(1);

    public final int maxType;

    public ImageLimits(int maxType) {
        this.maxType = maxType;
    }

    /**
     * A null icon throws here, while the library lets it pass.
     */
    public void validate(CarIcon icon) {
        if (icon.type > maxType) {
            throw new IllegalArgumentException("Unsupported icon type: " + icon.type);
        }
    }
}

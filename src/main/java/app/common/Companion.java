package app.common;

/** The codec companion of a value type; kind names the type it reads and writes. */
public final class Companion {
    public final int kind;

    public Companion(int kind) {
        this.kind = kind;
    }
}

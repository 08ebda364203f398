package audio;

/** Whether an audio buffer is the last of its stream. */
public enum EndStream {
    MORE,
    END
}

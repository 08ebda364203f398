package transition;

/** One effect of an operation on a view; info names the operation it belongs to. */
public final class ViewEffect {
    public final Info info;

    public ViewEffect(EffectOperation operation) {
        this.info = new Info(operation);
        operation.effects.add(this);
    }

    public static final class Info {
        public final Object operation;

        public Info(Object operation) {
            this.operation = operation;
        }
    }
}

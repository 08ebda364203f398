// Stand-in for the car app library's TemplateWrapper.
package androidx.car.app.model;

public final class TemplateWrapper {
    public final Object template;

    public TemplateWrapper(Object template) {
        this.template = template;
    }
}

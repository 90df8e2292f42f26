/*
 * Stand-in: the data-binding annotation processor normally generates this interface; no artifact
 * holds it. It is empty because no BindingAdapter of this project takes a component.
 */
package androidx.databinding;

public interface DataBindingComponent {}

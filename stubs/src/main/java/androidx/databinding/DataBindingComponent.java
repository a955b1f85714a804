/*
 * Stand-in for androidx.databinding.DataBindingComponent (the data-binding runtime, which no
 * registry serves). The build generates this interface with a getter for each binding-adapter
 * class that has instance adapters; this project's adapters are all static, so it is empty.
 */
package androidx.databinding;

public interface DataBindingComponent {
}

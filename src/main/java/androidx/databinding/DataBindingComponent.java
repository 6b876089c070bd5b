package androidx.databinding;

/**
 * The application's binding component: the bound layouts use only static binding adapters, so it
 * provides none.
 */
public interface DataBindingComponent {
}

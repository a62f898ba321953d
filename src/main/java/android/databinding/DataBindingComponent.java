package android.databinding;

/**
 * The app's binding component: no binding adapter in the app is an instance method, so it
 * declares no getters.
 */
public interface DataBindingComponent {
}

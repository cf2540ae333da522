package android.databinding;

/**
 * Per-app component interface the data binding library is compiled against. It declares no
 * getters because no binding adapter in this app needs an instance.
 */
public interface DataBindingComponent {
}

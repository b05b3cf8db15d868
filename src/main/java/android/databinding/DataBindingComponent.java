package android.databinding;

/**
 * Stands in for the interface the data binding compiler generates. Every binding adapter this
 * app uses is static, so the component carries no getters.
 */
public interface DataBindingComponent {
}

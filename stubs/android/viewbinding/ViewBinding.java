// Stand-in for the data-binding library's android.viewbinding.ViewBinding (com.android.databinding:viewbinding
// is not served): the one interface ViewDataBinding 9.5.0 implements.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}

/*
 * Declares the three typed views of one feature intro page and the static ways to get them from
 * R.layout.fragment_feature_intro. inflate makes a new view tree, and bind wraps one that already
 * exists. The short overloads supply DataBindingUtil's default component, and DataBindingUtil
 * produces the concrete binding that fills the fields.
 */
package bike.smarthalo.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bike.smarthalo.app.R;

import com.mklimek.frameviedoview.FrameVideoView;

/**
 * Binding for one feature intro page: name, description and video.
 */
public abstract class FragmentFeatureIntroBinding extends ViewDataBinding {

    /**
     * featureVideo is a FrameVideoView from an outside library; this binding only holds the
     * reference.
     */
    @NonNull
    public final FrameVideoView featureVideo;
    @NonNull
    public final TextView introFeatureDesc;
    @NonNull
    public final TextView introFeatureName;
    /**
     * Parameters are in alphabetical order by field name; the subclass passes the views in this
     * same order.
     */
    protected FragmentFeatureIntroBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , FrameVideoView featureVideo
        , TextView introFeatureDesc
        , TextView introFeatureName
        ) {
        // The base constructor runs first with localFieldCount, the number of observable fields it
        // tracks.
        super(bindingComponent, root_, localFieldCount);
        this.featureVideo = featureVideo;
        this.introFeatureDesc = introFeatureDesc;
        this.introFeatureName = introFeatureName;
    }
    @NonNull
    public static FragmentFeatureIntroBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentFeatureIntroBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // root receives the inflated view only when attachToRoot is true.
        return DataBindingUtil.<FragmentFeatureIntroBinding>inflate(inflater, R.layout.fragment_feature_intro, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentFeatureIntroBinding inflate(@NonNull LayoutInflater inflater) {
        // Forwards with the default component to the two-argument overload.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentFeatureIntroBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the returned view is unattached.
        return DataBindingUtil.<FragmentFeatureIntroBinding>inflate(inflater, R.layout.fragment_feature_intro, null, false, bindingComponent);
    }
    public static FragmentFeatureIntroBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must be the root of this same layout, otherwise the cast fails.
     */
    public static FragmentFeatureIntroBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Reuses a binding already on the view when there is one, and creates one otherwise.
        return (FragmentFeatureIntroBinding)bind(bindingComponent, view, R.layout.fragment_feature_intro);
    }
}

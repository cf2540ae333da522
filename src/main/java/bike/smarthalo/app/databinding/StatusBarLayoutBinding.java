/*
 * Defines the typed handle for the status bar layout: its status text and switch, the help card
 * buttons, the overlay and the help card pager with its dots and arrows. The inflate overloads
 * call DataBindingUtil.inflate with R.layout.status_bar_layout, and those without a component use
 * the default component. The bind overloads cast the binding of a view that already exists. The
 * subclass passes seventeen views to the protected constructor in alphabetical field order, and
 * the constructor stores each in a final public field.
 */
package bike.smarthalo.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bike.smarthalo.app.R;

import layout.statusBar.StatusBarSwitch;

/**
 * Binding for the feature status bar: status text and switch, help card button, overlay and the
 * help card with its pager.
 */
public abstract class StatusBarLayoutBinding extends ViewDataBinding {

    /**
     * Assigned once in the constructor; callers change its visibility or look, never the
     * reference.
     */
    @NonNull
    public final ImageView grayInnerOverlay;
    @NonNull
    public final LinearLayout helpCard;
    @NonNull
    public final View helpCardBorder;
    /**
     * This is a separate view from helpCardStatusButton; each has its own background view field.
     */
    @NonNull
    public final RelativeLayout helpCardButton;
    @NonNull
    public final View helpCardButtonBackground;
    @NonNull
    public final TextView helpCardDescription;
    /**
     * A TabLayout that callers pair with helpCardPager to show the current page as dots.
     */
    @NonNull
    public final TabLayout helpCardDots;
    /**
     * The pager shown inside the help card; the arrow views on either side are separate fields.
     */
    @NonNull
    public final ViewPager helpCardPager;
    @NonNull
    public final RelativeLayout helpCardStatusButton;
    @NonNull
    public final View helpCardStatusButtonBackground;
    @NonNull
    public final TextView helpCardTitle;
    @NonNull
    public final ImageView leftPagerArrow;
    @NonNull
    public final ImageView rightPagerArrow;
    @NonNull
    public final LinearLayout statusBarContainer;
    /**
     * The layout's root view, slot 0 in the subclass, kept as a public field rather than a private
     * one.
     */
    @NonNull
    public final RelativeLayout statusBarRoot;
    /**
     * A custom view from layout.statusBar, so the cast in the subclass fails if the layout uses
     * another type for this id.
     */
    @NonNull
    public final StatusBarSwitch statusSwitch;
    @NonNull
    public final TextView statusText;
    /**
     * Parameters are in alphabetical order by field name; the subclass passes the views in this
     * same order.
     */
    protected StatusBarLayoutBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , ImageView grayInnerOverlay
        , LinearLayout helpCard
        , View helpCardBorder
        , RelativeLayout helpCardButton
        , View helpCardButtonBackground
        , TextView helpCardDescription
        , TabLayout helpCardDots
        , ViewPager helpCardPager
        , RelativeLayout helpCardStatusButton
        , View helpCardStatusButtonBackground
        , TextView helpCardTitle
        , ImageView leftPagerArrow
        , ImageView rightPagerArrow
        , LinearLayout statusBarContainer
        , RelativeLayout statusBarRoot
        , StatusBarSwitch statusSwitch
        , TextView statusText
        ) {
        // The base class receives the root and field count before the seventeen views are stored.
        super(bindingComponent, root_, localFieldCount);
        this.grayInnerOverlay = grayInnerOverlay;
        this.helpCard = helpCard;
        this.helpCardBorder = helpCardBorder;
        this.helpCardButton = helpCardButton;
        this.helpCardButtonBackground = helpCardButtonBackground;
        this.helpCardDescription = helpCardDescription;
        this.helpCardDots = helpCardDots;
        this.helpCardPager = helpCardPager;
        this.helpCardStatusButton = helpCardStatusButton;
        this.helpCardStatusButtonBackground = helpCardStatusButtonBackground;
        this.helpCardTitle = helpCardTitle;
        this.leftPagerArrow = leftPagerArrow;
        this.rightPagerArrow = rightPagerArrow;
        this.statusBarContainer = statusBarContainer;
        this.statusBarRoot = statusBarRoot;
        this.statusSwitch = statusSwitch;
        this.statusText = statusText;
    }
    @NonNull
    public static StatusBarLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default component and delegates.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static StatusBarLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // attachToRoot decides whether the bar is added to root or only takes layout params from
        // it.
        return DataBindingUtil.<StatusBarLayoutBinding>inflate(inflater, R.layout.status_bar_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static StatusBarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static StatusBarLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Null parent and false return the bar detached from any parent.
        return DataBindingUtil.<StatusBarLayoutBinding>inflate(inflater, R.layout.status_bar_layout, null, false, bindingComponent);
    }
    public static StatusBarLayoutBinding bind(@NonNull View view) {
        // Delegates with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must be the root of this same layout, otherwise the cast fails.
     */
    public static StatusBarLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Returns the binding already linked to the view, or maps a new one, and casts it to this
        // type.
        return (StatusBarLayoutBinding)bind(bindingComponent, view, R.layout.status_bar_layout);
    }
}

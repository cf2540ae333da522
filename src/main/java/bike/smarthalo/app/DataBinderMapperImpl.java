/*
 * Maps Android layout resource ids to binding classes for the data binding library, in both
 * directions. A layout id given to either getDataBinder overload is first turned into a local
 * index through INTERNAL_LAYOUT_ID_LOOKUP. The root view's tag must then equal the expected
 * "layout/<name>_0" string before that layout's binding class is built. getLayoutId goes the other
 * way, from a tag string to a layout id, through the InnerLayoutIdLookup holder, and
 * convertBrIdToString reads binding-variable names from InnerBrLookup. All tables are static and
 * filled in static initializers, and the methods here only read them. collectDependencies returns
 * the library's base adapter mapper as the only dependency.
 */
package bike.smarthalo.app;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import bike.smarthalo.app.databinding.ActivityAssistantNotificationsBindingImpl;
import bike.smarthalo.app.databinding.ActivityDfuBindingImpl;
import bike.smarthalo.app.databinding.ActivityFeatureIntroSpinnerBindingImpl;
import bike.smarthalo.app.databinding.ActivityForgotPasswordBindingImpl;
import bike.smarthalo.app.databinding.ActivityLinkedAccountsBindingImpl;
import bike.smarthalo.app.databinding.ActivityLoginBindingImpl;
import bike.smarthalo.app.databinding.ActivityNewUserIntroBindingImpl;
import bike.smarthalo.app.databinding.ActivityOnboardingFitnessBindingImpl;
import bike.smarthalo.app.databinding.ActivityOnboardingHelpBindingImpl;
import bike.smarthalo.app.databinding.ActivityOnboardingHelpMountingBindingImpl;
import bike.smarthalo.app.databinding.ActivityOnboardingHubBindingImpl;
import bike.smarthalo.app.databinding.ActivityOnboardingInstructionsBindingImpl;
import bike.smarthalo.app.databinding.ActivityOnboardingPairingBindingImpl;
import bike.smarthalo.app.databinding.ActivityPermissionsBindingImpl;
import bike.smarthalo.app.databinding.ActivitySignUpBindingImpl;
import bike.smarthalo.app.databinding.ActivityStravaSettingsBindingImpl;
import bike.smarthalo.app.databinding.ActivityTermsAndConditionBindingImpl;
import bike.smarthalo.app.databinding.ActivityTouchInputsBindingImpl;
import bike.smarthalo.app.databinding.ActivityUnderageBindingImpl;
import bike.smarthalo.app.databinding.FragmentAlarmViewBindingImpl;
import bike.smarthalo.app.databinding.FragmentAssistantViewBindingImpl;
import bike.smarthalo.app.databinding.FragmentFeatureIntroBindingImpl;
import bike.smarthalo.app.databinding.FragmentFitnessLifetimeViewBindingImpl;
import bike.smarthalo.app.databinding.HelpCardItemHeaderBindingImpl;
import bike.smarthalo.app.databinding.NotificationItemLayoutBindingImpl;
import bike.smarthalo.app.databinding.SettingsSwitchBindingImpl;
import bike.smarthalo.app.databinding.StatusBarLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each public method is a lookup over the static tables, so instances keep no state of their own
 * and any instance gives the same answers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Local indices run from 1 to 27 with no gaps or repeats. 0 is left unused because
     * SparseIntArray.get returns 0 for an absent key, and getDataBinder treats 0 as an unknown
     * layout. Adding a layout takes a new index here, a put in the static block below, a switch
     * case in getDataBinder and a tag entry in InnerLayoutIdLookup.
     */
    private static final int LAYOUT_ACTIVITYASSISTANTNOTIFICATIONS = 1;

    private static final int LAYOUT_ACTIVITYDFU = 2;

    private static final int LAYOUT_ACTIVITYFEATUREINTROSPINNER = 3;

    private static final int LAYOUT_ACTIVITYFORGOTPASSWORD = 4;

    private static final int LAYOUT_ACTIVITYLINKEDACCOUNTS = 5;

    private static final int LAYOUT_ACTIVITYLOGIN = 6;

    private static final int LAYOUT_ACTIVITYNEWUSERINTRO = 7;

    private static final int LAYOUT_ACTIVITYONBOARDINGFITNESS = 8;

    private static final int LAYOUT_ACTIVITYONBOARDINGHELP = 9;

    private static final int LAYOUT_ACTIVITYONBOARDINGHELPMOUNTING = 10;

    private static final int LAYOUT_ACTIVITYONBOARDINGHUB = 11;

    private static final int LAYOUT_ACTIVITYONBOARDINGINSTRUCTIONS = 12;

    private static final int LAYOUT_ACTIVITYONBOARDINGPAIRING = 13;

    private static final int LAYOUT_ACTIVITYPERMISSIONS = 14;

    private static final int LAYOUT_ACTIVITYSIGNUP = 15;

    private static final int LAYOUT_ACTIVITYSTRAVASETTINGS = 16;

    private static final int LAYOUT_ACTIVITYTERMSANDCONDITION = 17;

    private static final int LAYOUT_ACTIVITYTOUCHINPUTS = 18;

    private static final int LAYOUT_ACTIVITYUNDERAGE = 19;

    private static final int LAYOUT_FRAGMENTALARMVIEW = 20;

    private static final int LAYOUT_FRAGMENTASSISTANTVIEW = 21;

    private static final int LAYOUT_FRAGMENTFEATUREINTRO = 22;

    private static final int LAYOUT_FRAGMENTFITNESSLIFETIMEVIEW = 23;

    private static final int LAYOUT_HELPCARDITEMHEADER = 24;

    private static final int LAYOUT_NOTIFICATIONITEMLAYOUT = 25;

    private static final int LAYOUT_SETTINGSSWITCH = 26;

    private static final int LAYOUT_STATUSBARLAYOUT = 27;

    /**
     * Keys are R.layout resource ids and values are the local indices above. The initial capacity
     * of 27 equals the number of puts below, so the array does not grow while the class
     * initializes.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(27);

    static {
        // Each put pairs one resource id with its own index. If two layouts shared an index, the
        // switch would build the wrong binding class for one of them. A layout with no put here
        // gets 0 from the lookup and so falls through to the null return.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_assistant_notifications, LAYOUT_ACTIVITYASSISTANTNOTIFICATIONS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_dfu, LAYOUT_ACTIVITYDFU);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_feature_intro_spinner, LAYOUT_ACTIVITYFEATUREINTROSPINNER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_forgot_password, LAYOUT_ACTIVITYFORGOTPASSWORD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_linked_accounts, LAYOUT_ACTIVITYLINKEDACCOUNTS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_user_intro, LAYOUT_ACTIVITYNEWUSERINTRO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_onboarding_fitness, LAYOUT_ACTIVITYONBOARDINGFITNESS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_onboarding_help, LAYOUT_ACTIVITYONBOARDINGHELP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_onboarding_help_mounting, LAYOUT_ACTIVITYONBOARDINGHELPMOUNTING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_onboarding_hub, LAYOUT_ACTIVITYONBOARDINGHUB);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_onboarding_instructions, LAYOUT_ACTIVITYONBOARDINGINSTRUCTIONS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_onboarding_pairing, LAYOUT_ACTIVITYONBOARDINGPAIRING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_permissions, LAYOUT_ACTIVITYPERMISSIONS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sign_up, LAYOUT_ACTIVITYSIGNUP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_strava_settings, LAYOUT_ACTIVITYSTRAVASETTINGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_terms_and_condition, LAYOUT_ACTIVITYTERMSANDCONDITION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_touch_inputs, LAYOUT_ACTIVITYTOUCHINPUTS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_underage, LAYOUT_ACTIVITYUNDERAGE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_alarm_view, LAYOUT_FRAGMENTALARMVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_assistant_view, LAYOUT_FRAGMENTASSISTANTVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_feature_intro, LAYOUT_FRAGMENTFEATUREINTRO);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_fitness_lifetime_view, LAYOUT_FRAGMENTFITNESSLIFETIMEVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.help_card_item_header, LAYOUT_HELPCARDITEMHEADER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.notification_item_layout, LAYOUT_NOTIFICATIONITEMLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.settings_switch, LAYOUT_SETTINGSSWITCH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.status_bar_layout, LAYOUT_STATUSBARLAYOUT);
    }

    /**
     * Builds the binding for a single root view. The layout id chooses a case, and the view's tag
     * must then match the tag string of that same layout; otherwise an exception is thrown instead
     * of a binding being returned.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
            int layoutId) {
        // An unknown layout id comes back as 0 from the lookup, so the > 0 test sends it straight
        // to the null return without reading the view's tag.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // The tag is read only for known layouts. A known layout whose view has no tag is
            // rejected with a RuntimeException before any case is tried.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Every case has the same shape. It compares the tag with the string recorded for that
            // layout, builds the binding from the component and view if they match, and otherwise
            // throws IllegalArgumentException naming the layout and the tag it received.
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYASSISTANTNOTIFICATIONS: {
                    // Example: R.layout.activity_assistant_notifications looks up index 1. A tag
                    // of "layout/activity_assistant_notifications_0" returns a new
                    // ActivityAssistantNotificationsBindingImpl, while a tag of
                    // "layout/activity_dfu_0" reaches the throw below.
                    if("layout/activity_assistant_notifications_0".equals(tag)) {
                        return new ActivityAssistantNotificationsBindingImpl(component, view);
                    }
                    // Throwing here, rather than falling through, means a view inflated from one
                    // layout is never bound with a different layout's binding class.
                    throw new IllegalArgumentException("The tag for activity_assistant_notifications is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYDFU: {
                    if("layout/activity_dfu_0".equals(tag)) {
                        return new ActivityDfuBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_dfu is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYFEATUREINTROSPINNER: {
                    if("layout/activity_feature_intro_spinner_0".equals(tag)) {
                        return new ActivityFeatureIntroSpinnerBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_feature_intro_spinner is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYFORGOTPASSWORD: {
                    if("layout/activity_forgot_password_0".equals(tag)) {
                        return new ActivityForgotPasswordBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_forgot_password is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYLINKEDACCOUNTS: {
                    if("layout/activity_linked_accounts_0".equals(tag)) {
                        return new ActivityLinkedAccountsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_linked_accounts is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYLOGIN: {
                    if("layout/activity_login_0".equals(tag)) {
                        return new ActivityLoginBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYNEWUSERINTRO: {
                    if("layout/activity_new_user_intro_0".equals(tag)) {
                        return new ActivityNewUserIntroBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_new_user_intro is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYONBOARDINGFITNESS: {
                    if("layout/activity_onboarding_fitness_0".equals(tag)) {
                        return new ActivityOnboardingFitnessBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_onboarding_fitness is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYONBOARDINGHELP: {
                    if("layout/activity_onboarding_help_0".equals(tag)) {
                        return new ActivityOnboardingHelpBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_onboarding_help is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYONBOARDINGHELPMOUNTING: {
                    if("layout/activity_onboarding_help_mounting_0".equals(tag)) {
                        return new ActivityOnboardingHelpMountingBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_onboarding_help_mounting is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYONBOARDINGHUB: {
                    if("layout/activity_onboarding_hub_0".equals(tag)) {
                        return new ActivityOnboardingHubBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_onboarding_hub is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYONBOARDINGINSTRUCTIONS: {
                    if("layout/activity_onboarding_instructions_0".equals(tag)) {
                        return new ActivityOnboardingInstructionsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_onboarding_instructions is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYONBOARDINGPAIRING: {
                    if("layout/activity_onboarding_pairing_0".equals(tag)) {
                        return new ActivityOnboardingPairingBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_onboarding_pairing is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYPERMISSIONS: {
                    if("layout/activity_permissions_0".equals(tag)) {
                        return new ActivityPermissionsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_permissions is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYSIGNUP: {
                    if("layout/activity_sign_up_0".equals(tag)) {
                        return new ActivitySignUpBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_sign_up is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYSTRAVASETTINGS: {
                    if("layout/activity_strava_settings_0".equals(tag)) {
                        return new ActivityStravaSettingsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_strava_settings is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYTERMSANDCONDITION: {
                    if("layout/activity_terms_and_condition_0".equals(tag)) {
                        return new ActivityTermsAndConditionBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_terms_and_condition is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYTOUCHINPUTS: {
                    if("layout/activity_touch_inputs_0".equals(tag)) {
                        return new ActivityTouchInputsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_touch_inputs is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYUNDERAGE: {
                    if("layout/activity_underage_0".equals(tag)) {
                        return new ActivityUnderageBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_underage is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTALARMVIEW: {
                    if("layout/fragment_alarm_view_0".equals(tag)) {
                        return new FragmentAlarmViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_alarm_view is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTASSISTANTVIEW: {
                    if("layout/fragment_assistant_view_0".equals(tag)) {
                        return new FragmentAssistantViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_assistant_view is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTFEATUREINTRO: {
                    if("layout/fragment_feature_intro_0".equals(tag)) {
                        return new FragmentFeatureIntroBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_feature_intro is invalid. Received: " + tag);
                }
                case  LAYOUT_FRAGMENTFITNESSLIFETIMEVIEW: {
                    if("layout/fragment_fitness_lifetime_view_0".equals(tag)) {
                        return new FragmentFitnessLifetimeViewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_fitness_lifetime_view is invalid. Received: " + tag);
                }
                case  LAYOUT_HELPCARDITEMHEADER: {
                    if("layout/help_card_item_header_0".equals(tag)) {
                        // HelpCardItemHeaderBindingImpl takes a View array, so the single root
                        // view is wrapped in a one-element array. The same layout is also accepted
                        // by the array overload below.
                        return new HelpCardItemHeaderBindingImpl(component, new View[]{view});
                    }
                    throw new IllegalArgumentException("The tag for help_card_item_header is invalid. Received: " + tag);
                }
                case  LAYOUT_NOTIFICATIONITEMLAYOUT: {
                    if("layout/notification_item_layout_0".equals(tag)) {
                        return new NotificationItemLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for notification_item_layout is invalid. Received: " + tag);
                }
                case  LAYOUT_SETTINGSSWITCH: {
                    if("layout/settings_switch_0".equals(tag)) {
                        return new SettingsSwitchBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for settings_switch is invalid. Received: " + tag);
                }
                case  LAYOUT_STATUSBARLAYOUT: {
                    if("layout/status_bar_layout_0".equals(tag)) {
                        return new StatusBarLayoutBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for status_bar_layout is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for layout ids missing from INTERNAL_LAYOUT_ID_LOOKUP. Every case in the
        // switch either returns or throws, and the 27 cases cover every index the lookup holds.
        return null;
    }

    /**
     * Builds a binding from several root views. Of the known layouts, only help_card_item_header
     * is handled here, and the tag is taken from the first view alone.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
            int layoutId) {
        // A null or empty array returns null before any lookup, which also keeps the views[0]
        // access below inside the array's bounds.
        if(views == null || views.length == 0) {
            return null;
        }
        // Same lookup as in the single-view overload: 0 for an unknown resource id skips to the
        // null return.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only views[0] supplies the tag; the remaining views are passed to the binding
            // without being examined.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Any known layout other than help_card_item_header has no case here. Once it passes
            // the null-tag check, it falls out of the switch and returns null, whatever its tag.
            // For example, R.layout.activity_login with a tagged first view gives null.
            switch(localizedLayoutId) {
                case  LAYOUT_HELPCARDITEMHEADER: {
                    if("layout/help_card_item_header_0".equals(tag)) {
                        // The whole array, not just the first view, is passed to the binding.
                        return new HelpCardItemHeaderBindingImpl(component, views);
                    }
                    throw new IllegalArgumentException("The tag for help_card_item_header is invalid. Received: " + tag);
                }
            }
        }
        // Returned for unknown layout ids and for every known layout other than
        // help_card_item_header.
        return null;
    }

    /**
     * Looks up the R.layout id for a tag string. It returns 0 for a null tag or a tag missing from
     * the table, the same value SparseIntArray uses for an absent key.
     */
    @Override
    public int getLayoutId(String tag) {
        // Checking for null first means a null tag never reaches InnerLayoutIdLookup, so it never
        // triggers that class's initialization.
        if (tag == null) {
            return 0;
        }
        // The first access to InnerLayoutIdLookup.sKeys runs that holder class's static
        // initializer, so the 27-entry map is built on first use rather than when this class
        // loads. Example: "layout/settings_switch_0" gives R.layout.settings_switch, and
        // "layout/settings_switch_1" gives 0.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        // Unboxing a null Integer would throw a NullPointerException, so a missing entry is turned
        // into 0 explicitly.
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Maps a binding-variable id back to its name. Only id 0 is known, giving "_all"; any other id
     * returns null, because SparseArray.get yields null for an absent key.
     */
    @Override
    public String convertBrIdToString(int localId) {
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    /**
     * Each call returns a new one-element list holding a new instance of the data binding
     * library's base adapter mapper.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Holds the id-to-name table for convertBrIdToString. As a nested holder, it is initialized
     * only when that method first reads sKeys.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(2);

        static {
            // Key 0 is the value of BR._all, so convertBrIdToString(0) returns "_all".
            sKeys.put(0, "_all");
        }
    }

    /**
     * Reverses the tag strings tested in getDataBinder: each key is the exact tag a layout's root
     * view must carry, and each value is that layout's resource id.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(27);

        static {
            // These keys must stay identical to the strings in the switch cases; if one changed,
            // getLayoutId and getDataBinder would disagree about that layout's tag. The map holds
            // 27 entries, one for each layout index.
            sKeys.put("layout/activity_assistant_notifications_0", bike.smarthalo.app.R.layout.activity_assistant_notifications);
            sKeys.put("layout/activity_dfu_0", bike.smarthalo.app.R.layout.activity_dfu);
            sKeys.put("layout/activity_feature_intro_spinner_0", bike.smarthalo.app.R.layout.activity_feature_intro_spinner);
            sKeys.put("layout/activity_forgot_password_0", bike.smarthalo.app.R.layout.activity_forgot_password);
            sKeys.put("layout/activity_linked_accounts_0", bike.smarthalo.app.R.layout.activity_linked_accounts);
            sKeys.put("layout/activity_login_0", bike.smarthalo.app.R.layout.activity_login);
            sKeys.put("layout/activity_new_user_intro_0", bike.smarthalo.app.R.layout.activity_new_user_intro);
            sKeys.put("layout/activity_onboarding_fitness_0", bike.smarthalo.app.R.layout.activity_onboarding_fitness);
            sKeys.put("layout/activity_onboarding_help_0", bike.smarthalo.app.R.layout.activity_onboarding_help);
            sKeys.put("layout/activity_onboarding_help_mounting_0", bike.smarthalo.app.R.layout.activity_onboarding_help_mounting);
            sKeys.put("layout/activity_onboarding_hub_0", bike.smarthalo.app.R.layout.activity_onboarding_hub);
            sKeys.put("layout/activity_onboarding_instructions_0", bike.smarthalo.app.R.layout.activity_onboarding_instructions);
            sKeys.put("layout/activity_onboarding_pairing_0", bike.smarthalo.app.R.layout.activity_onboarding_pairing);
            sKeys.put("layout/activity_permissions_0", bike.smarthalo.app.R.layout.activity_permissions);
            sKeys.put("layout/activity_sign_up_0", bike.smarthalo.app.R.layout.activity_sign_up);
            sKeys.put("layout/activity_strava_settings_0", bike.smarthalo.app.R.layout.activity_strava_settings);
            sKeys.put("layout/activity_terms_and_condition_0", bike.smarthalo.app.R.layout.activity_terms_and_condition);
            sKeys.put("layout/activity_touch_inputs_0", bike.smarthalo.app.R.layout.activity_touch_inputs);
            sKeys.put("layout/activity_underage_0", bike.smarthalo.app.R.layout.activity_underage);
            sKeys.put("layout/fragment_alarm_view_0", bike.smarthalo.app.R.layout.fragment_alarm_view);
            sKeys.put("layout/fragment_assistant_view_0", bike.smarthalo.app.R.layout.fragment_assistant_view);
            sKeys.put("layout/fragment_feature_intro_0", bike.smarthalo.app.R.layout.fragment_feature_intro);
            sKeys.put("layout/fragment_fitness_lifetime_view_0", bike.smarthalo.app.R.layout.fragment_fitness_lifetime_view);
            sKeys.put("layout/help_card_item_header_0", bike.smarthalo.app.R.layout.help_card_item_header);
            sKeys.put("layout/notification_item_layout_0", bike.smarthalo.app.R.layout.notification_item_layout);
            sKeys.put("layout/settings_switch_0", bike.smarthalo.app.R.layout.settings_switch);
            sKeys.put("layout/status_bar_layout_0", bike.smarthalo.app.R.layout.status_bar_layout);
        }
    }
}

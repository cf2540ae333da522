/*
 * Shows the location search screen: a toolbar search box feeds typed queries to a presenter, and
 * the presenter pushes result lists back through updateSearchResults into a list adapter. Views
 * are looked up from the host activity once it exists. After that the presenter is built, given
 * the favourites controller and finally given the toolbar's query stream. A tapped result is
 * logged, handed to the presenter, written into the search box without starting a new search, and
 * passed to the subscriber. An optional argument bundle asks for the previous query to be cleared
 * when the screen is set up.
 */
package layout;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bike.smarthalo.app.R;
import bike.smarthalo.app.analytics.AnalyticsHelper;
import bike.smarthalo.app.coordinators.FavouritesController;
import bike.smarthalo.app.helpers.SHKeyboardHelper;
import bike.smarthalo.app.models.SHLocation;
import bike.smarthalo.app.presenters.SearchPresenter;
import bike.smarthalo.app.presenters.presenterContracts.SearchPresenterContract;

import java.util.List;

import layout.adapters.SearchResultsAdapter;

public class SearchFragment extends Fragment  implements SearchPresenterContract.View{

    private final static String TAG = "SearchFragment";
    /**
     * Argument key read in onActivityCreated; getClearSearchBundle builds a bundle that sets it.
     */
    public static final String RESET_SEARCH_VIEW = "RESET_SEARCH_VIEW";
    private SearchFragmentInterface subscriber;
    private FavouritesController favouritesController;
    private ListView searchResultsListView;
    private SearchResultsAdapter adapter;
    private SearchPresenterContract.Presenter presenter;
    private SearchToolbarLayout searchToolbarLayout;
    private TextView noResultsText;
    private View noResultsDivider;
    /**
     * Set from the arguments and consumed by the next onResume, which blanks the search box once
     * and then lowers the flag.
     */
    private boolean shouldResetView;
    public interface SearchFragmentInterface {
        void onClickSearchResult(SHLocation searchResult);
    }

    /**
     * Optional; a null subscriber only skips the last step of a result click.
     */
    public void setSubscriber(SearchFragmentInterface subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Not attached here because the fragment manager adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // set back button click listener
        RelativeLayout backIconWrapper = (RelativeLayout) getActivity().findViewById(R.id.back_icon_wrapper);

        backIconWrapper.setOnClickListener(view -> getActivity().onBackPressed());
        // The favourites controller passed on next is whatever setFavouritesController stored
        // earlier, so that setter has to run before the activity is created for the presenter to
        // get it.
        presenter =  SearchPresenter.buildSearchPresenter(getContext(),this);
        presenter.setFavouritesController(favouritesController);

        searchToolbarLayout = (SearchToolbarLayout) getActivity().findViewById(R.id.search_toolbar_layout);

        searchResultsListView = (ListView) getActivity().findViewById(R.id.search_results);
        searchResultsListView.setOnTouchListener(onTouchListListener);
        adapter = new SearchResultsAdapter(getContext());
        searchResultsListView.setAdapter(adapter);
        searchResultsListView.setOnItemClickListener(onSearchResultItemClickListener);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(R.layout.footer_search_list_view, null, false);
        // The footer is added with no data, so getItemAtPosition yields null for its position and
        // the click listener ignores taps on it.
        searchResultsListView.addFooterView(footerView);

        noResultsDivider =  getActivity().findViewById(R.id.search_no_results_divider);
        noResultsText = (TextView) getActivity().findViewById(R.id.search_no_results_text);

        Bundle searchFragmentArguments = getArguments();
        
        if (searchFragmentArguments != null) {
            shouldResetView = searchFragmentArguments.getBoolean(RESET_SEARCH_VIEW, false);

            if (shouldResetView) {
                resetSearchResults();
            }
        }

        // attach query source
        presenter.setQuerySource(searchToolbarLayout.getQuerySource());
    }

    /**
     * Any touch on the list dismisses the keyboard and moves focus off the search box; returning
     * false leaves scrolling and item clicks to the list itself.
     */
    private View.OnTouchListener onTouchListListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            SHKeyboardHelper.hideKeyboard(getActivity());
            searchResultsListView.requestFocus();
            searchToolbarLayout.setFocus(false);
            return false;
        }
    };

    public String getCurrentQuery() {
        // Delegates to the presenter, so it can only be called after onActivityCreated has built
        // it.
        return presenter.getCurrentQuery();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onViewResumed();

        // Happens only once, because the flag is lowered right after, so later resumes leave the
        // text alone.
        if (shouldResetView) {
            searchToolbarLayout.setSearchViewText("");
            shouldResetView = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onViewPaused();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only showing the fragment again, not hiding it, refocuses the box and raises the
        // keyboard.
        if (!hidden) {
            searchToolbarLayout.setFocus(true);
            SHKeyboardHelper.showKeyboard(getActivity());
        }
    }

    /**
     * Does nothing when the current query is null or empty. The toolbar's skip flag only swallows
     * non-empty text, so the cleared query still reaches the presenter.
     */
    public void resetSearchResults() {
        String currentSearchText = presenter.getCurrentQuery();

        if (currentSearchText != null && !currentSearchText.isEmpty()) {
            searchToolbarLayout.clearSearchViewText();
            searchToolbarLayout.setSearchViewText("");
            presenter.resetResultsList();
        }

    }

    private AdapterView.OnItemClickListener onSearchResultItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SHLocation clickedLocation = (SHLocation) parent.getItemAtPosition(position);
            Context context = getContext();

            // type 7 is not a selectable result
            if (clickedLocation != null && clickedLocation.realmGet$type() != SHLocation.TYPE_EMPTY_SEPARATOR && context != null) {
                // Analytics goes out before the presenter hears of the click; a null context skips
                // the whole branch.
                sendSearchResultAnalyticsEvent(clickedLocation);
                // The presenter handles the click before the search box changes, and the title
                // written next is swallowed by the toolbar instead of being published as a new
                // query.
                presenter.onSearchResultClicked(clickedLocation);

                // Update search text to clicked search result
                searchToolbarLayout.setSearchViewTextNoEvent(clickedLocation.realmGet$title());

                if (subscriber != null) {
                    subscriber.onClickSearchResult(clickedLocation);
                }
            }

        }
    };

    private void sendSearchResultAnalyticsEvent(SHLocation location) {
        // Types not matched below leave the label empty, and no event is sent for them; for
        // example, a favourite sends the label "favourite" under "search_result_type".
        String searchResultType = "";

        switch (location.realmGet$type()) {
            case SHLocation.TYPE_HOME:
                searchResultType = "home";
                break;
            case SHLocation.TYPE_WORK:
                searchResultType = "work";
                break;
            case SHLocation.TYPE_HISTORY:
                searchResultType = "history";
                break;
            case SHLocation.TYPE_SEARCH_RESULT:
                searchResultType = "search_result";
                break;
            case SHLocation.TYPE_FAVOURITE:
                searchResultType = "favourite";
                break;
        }

        if (!searchResultType.isEmpty()) {
            AnalyticsHelper.sendAnalyticsEvent(getActivity(), "search_result_pressed", "search_result_type", searchResultType);
        }
    }

    //region SearchResultListener

    @Override
    public void onStop() {
        searchToolbarLayout.setFocus(false);
        SHKeyboardHelper.hideKeyboard(getActivity());
        super.onStop();
    }

    @Override
    public void updateSearchResults(List<SHLocation> searchResults, boolean withNoResult) {
        // withNoResult drives only the divider and message; the list is still replaced with
        // searchResults, which may be empty.
        setNoResultsVisibility(withNoResult);
        adapter.setResults(searchResults);
    }

    private void setNoResultsVisibility(boolean visible) {
        // Hidden views use GONE, so they take no space in the layout while results are shown.
        int visibility = View.GONE;

        if (visible) {
            visibility = View.VISIBLE;
        }

        noResultsDivider.setVisibility(visibility);
        noResultsText.setVisibility(visibility);
    }

    //endregion

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //region getters and setters
    public void setFavouritesController(FavouritesController favouritesController) {
        // Stored only; the presenter gets it in onActivityCreated, so a later call changes this
        // field but not what the presenter was given.
        this.favouritesController = favouritesController;
    }

    //endregion
    //region static methods

    public static Bundle getClearSearchBundle(boolean shouldClearSearch) {
        // Meant for setArguments; with true, the next onActivityCreated resets the query and the
        // next onResume blanks the box.
        Bundle bundle = new Bundle();
        bundle.putBoolean(RESET_SEARCH_VIEW, shouldClearSearch);

        return bundle;
    }
    //endregion
}

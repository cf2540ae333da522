/*
 * A toolbar holding a SearchView whose typed and submitted text is republished as a stream of
 * query strings. Listeners subscribe to that stream through getQuerySource. Owners can also write
 * text into the box, optionally marking the next change so it is not published. On inflation it
 * sizes itself to the action bar height, plus the status bar height on KitKat and later, which it
 * also uses as top padding.
 */
package layout;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import bike.smarthalo.app.R;
import bike.smarthalo.app.helpers.SHDimensionsHelper;

import io.reactivex.Flowable;
import io.reactivex.processors.PublishProcessor;

public class SearchToolbarLayout extends LinearLayout {

    private SearchView searchView;
    /**
     * Created in init before any view events; a PublishProcessor only delivers to subscribers
     * present when a value is pushed, so earlier queries are not replayed.
     */
    private PublishProcessor<String> querySource;
    /**
     * Swallows the next non-empty programmatic text change. Empty text always goes through
     * and clears the flag.
     */
    private boolean shouldSkipNextSearchResult;

    public SearchToolbarLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SearchToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SearchToolbarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    protected void init(Context context, AttributeSet attrs, int defStyle) {
        inflate(context, R.layout.layout_search_toolbar, this);
        querySource = PublishProcessor.create();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        handleFinishInflate();
    }

    public void updateLayoutParams() {
        // Example: with an action bar of 168 px and a status bar of 72 px, the height becomes 240
        // px with 72 px of top padding, keeping the search box below the status bar.
        int height = SHDimensionsHelper.getActionBarSize(getContext());
        int topInset = 0;

        // add padding for lolipop timeline and use accurate action bar height
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topInset = SHDimensionsHelper.getStatusBarHeight(getContext());
            height += topInset;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(getResources().getDimensionPixelSize(R.dimen.main_toolbar_elevation));
        }

        super.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.navigationGreen));
        super.setMinimumHeight(height);
        super.setPadding(0, topInset, 0, 0);

        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                height
        );

        params.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        super.setLayoutParams(params);
        updateLayout();
    }

    /**
     * Exposed only as a Flowable, so the caller's type offers no way to push values.
     */
    public Flowable<String> getQuerySource() {
        return querySource;
    }

    public void setFocus(boolean isFocusable) {
        // Does nothing before handleFinishInflate has found the search view.
        if (searchView != null) {
            if (isFocusable) {
                searchView.requestFocus();
            } else {
                searchView.clearFocus();
            }
        }
    }

    public void setSearchViewText(String text) {
        // false means the query is not submitted; the text change still reaches onQueryTextChange
        // and is published.
        searchView.setQuery(text, false);
    }

    public void setSearchViewTextNoEvent(String text) {
        // The flag goes up before the text is set, so the listener sees it on the change that
        // follows; an empty text is still published.
        shouldSkipNextSearchResult = true;
        setSearchViewText(text);
    }

    public void clearSearchViewText() {
        shouldSkipNextSearchResult = true;
        // The flag only swallows non-empty text, so the empty query still goes out.
        searchView.setQuery("", false);
        searchView.clearFocus();
    }

    public void handleFinishInflate() {
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setQueryHint(this.getResources().getString(R.string.search_hint));
        // Kept expanded, so the text field shows without tapping a search icon first.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(onQueryTextListener);

        updateLayoutParams();
    }

    private SearchView.OnQueryTextListener onQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            // Submitted text is always published, whatever the skip flag says; returning false
            // keeps SearchView's default submit handling.
            querySource.onNext(s);
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            // Returning true consumes the change without emitting anything. The flag is cleared
            // after one swallowed change or when an empty query arrives.
            if (shouldSkipNextSearchResult && !s.isEmpty()) {
                shouldSkipNextSearchResult = false;
                return true;
            }

            // Lowered here too, so a flag raised before an empty text never carries over to a
            // later change.
            shouldSkipNextSearchResult = false;

            querySource.onNext(s);
            return false;
        }
    };

    private void updateLayout() {
        requestLayout();
        invalidate();
    }
}

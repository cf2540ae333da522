/*
 * Declares the search screen's contract. The presenter takes a stream of query strings through
 * setQuerySource and a FavouritesController, and sends lists of SHLocation results back to the
 * view through updateSearchResults.
 */
package bike.smarthalo.app.presenters.presenterContracts;

import bike.smarthalo.app.coordinators.FavouritesController;
import bike.smarthalo.app.models.SHLocation;

import io.reactivex.Flowable;

import java.util.List;

public interface SearchPresenterContract {

    interface Presenter extends BasePresenterContract {
        void resetResultsList();
        /**
         * Queries come in as an RxJava Flowable of strings, not as one call per query.
         */
        void setQuerySource(Flowable<String> querySource);
        void setFavouritesController(FavouritesController favouritesController);
        String getCurrentQuery();
        void onSearchResultClicked(SHLocation location);
    }

    interface View {
        /**
         * When withNoResult is true the view also shows that the query found nothing.
         */
        void updateSearchResults(List<SHLocation> searchResults, boolean withNoResult);
    }
}

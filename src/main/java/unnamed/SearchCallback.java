/*
 * Callbacks for a search: start, end and each status found.
 */
package unnamed;

import twitter4j.Status;

public interface SearchCallback {

    void onSearchStart();

    void onSearchEnd();

    void onSearchResult(Status user2);

}

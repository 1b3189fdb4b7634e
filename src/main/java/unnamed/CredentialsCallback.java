package unnamed;

import java.util.List;

/**
 * Used by verifyCredentials, which loads the account's favorites.
 */
public interface CredentialsCallback {
    void onFavoritesLoaded(List<Tweet> favorites);

    void onFavoritesError(boolean fromTwitter, String message, int httpCode, int twitterCode);
}

/*
 * Sources a feed item can come from; used to sort and filter items.
 */
package unnamed;

public enum ConversationType {
  SMS_MMS,
  FACEBOOK_WALL,
  FACEBOOK_NEWSFEED,
  TWITTER_DM,
  TWITTER_MENTIONS,
  TWITTER_TIMELINE,
}

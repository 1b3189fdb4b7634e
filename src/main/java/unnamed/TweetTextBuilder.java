/*
 * Turns tweet text and its entities (hashtags, mentions, URLs, media) into styled text with one
 * clickable, link-colored span per entity. Both public formatters go through buildSpannable, which
 * walks the entities from last to first, clamps their offsets to the text, swaps in display text
 * for URL and media entities, and collects their URIs. collectEntities merges the twitter4j entity
 * arrays into one list sorted by start. buildUserHeader separately builds a name line followed by
 * a styled handle.
 */
package unnamed;

import twitter4j.EntitySupport;
import twitter4j.HashtagEntity;
import twitter4j.MediaEntity;
import twitter4j.URLEntity;
import twitter4j.UserMentionEntity;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.ralmebex.enlaunch.launcher.R;

public class TweetTextBuilder {
	
    public static SpannableStringBuilder formatTweetText(Resources resources, Tweet tweet,
    		List<String> uriCollector) {  	    	
    	// No listener is attached, so the spans are colored but clicks do nothing.
    	return formatTweetTextWithListener(resources, tweet, uriCollector, null);
    }
		  
    public static SpannableStringBuilder formatTweetTextWithListener(Resources resources, Tweet tweet,
    		List<String> uriCollector, SpanClickListener listener) {  	    	
    	return buildSpannable(resources, tweet.text, tweet.entities, uriCollector, listener);
    }
    
    public static SpannableStringBuilder formatEntityText(Resources resources,
    		EntitySupport tweetEntities, String formattedText, List<String> uriCollector,
    		SpanClickListener listener) {  	    	
    	return buildSpannable(resources, formattedText, collectEntities(tweetEntities), uriCollector, listener);
    }
	
    private static SpannableStringBuilder buildSpannable(Resources resources, String text,
    		List<? extends TextEntity> entities, List<String> uriCollector, SpanClickListener listener) {

        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        if (entities == null)
        	return sb;
        int color = resources.getColor(R.color.twitter_link);
        
        // build back to front
        for (int i = entities.size() - 1; i >= 0; --i) {
        	
        	// Working from the end keeps earlier offsets valid: replacing a later URL changes the
        	// length only after that point, so entities with smaller starts still cover the right
        	// characters. This needs entities sorted by start, as collectEntities provides.
        	TextEntity entity = entities.get(i);
            ClickableEntitySpan cspan = new ClickableEntitySpan(entity, color);
            if (listener != null)
            	cspan.setListener(listener);
            // Offsets past the text end are clamped. Example: with 10 characters, an entity at 8
            // to 14 becomes 8 to 10, and one at 12 to 14 becomes 10 to 10, an empty span.
            int start = Math.min(entity.getStart(), sb.length());
            int end = Math.min(entity.getEnd(), sb.length());
            if (start > end)
            	start = end;

            // for media and URL entities, swap in the display text and collect the URI
            if (entity.getType() == EntityType.MEDIA || entity.getType() == EntityType.URL) {
            	String displayReplace = entity.getDisplayText();
            	if (displayReplace != null) {
            		sb.replace(start, end, displayReplace);
            		// From here on the span covers the display text instead of the original range.
            		end = start + displayReplace.length(); 
            	}
            	if (uriCollector != null) {
                	// URIs are added in reverse text order because of the back-to-front walk.
                	uriCollector.add(entity.getUri().toString());
            	}
            }

            sb.setSpan(cspan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return sb;
    } 
    
 	public static List<TwitterEntity> collectEntities(EntitySupport entityList) {
    	HashtagEntity[] hashtags = entityList.getHashtagEntities();
    	UserMentionEntity[] mentions = entityList.getUserMentionEntities();
    	URLEntity[] urls = entityList.getURLEntities();
    	MediaEntity[] medias = entityList.getMediaEntities();

    	// A null entity array is skipped instead of failing.
    	boolean hasHashtags = hashtags != null;
    	boolean hasMentions = mentions != null;
    	boolean hasUrls = urls != null;
    	boolean hasMedia = medias != null;

    	List<TwitterEntity> all = new ArrayList<TwitterEntity>();
    	if (hasHashtags) {
    		for (HashtagEntity hashtag : hashtags)
    			all.add(new TwitterEntity(hashtag));
    	}
    	if (hasMentions) {
    		for (UserMentionEntity screenname : mentions)
    			all.add(new TwitterEntity(screenname));
    	}
    	if (hasUrls) {
    		for (URLEntity url : urls)
    			all.add(new TwitterEntity(url));
    	}
    	if (hasMedia) {
    		for (MediaEntity media : medias)
    			all.add(new TwitterEntity(media));
    	}
    	// The sort is stable, so entities with equal starts keep the order hashtags, mentions,
    	// URLs, media.
    	Collections.sort(all,  new EntityIndexComparator());
		return all;
	}

	public static SpannableStringBuilder buildUserHeader(Resources resources, String screenName, String name) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(name);
		builder.append("\n");
		if (screenName != null) {
			// Example: name Ann and screen name ann give Ann, a newline, then @ann. The handle
			// starts at 4, so the span built from twitter_grey and font_micro covers 4 to 8,
			// including the @.
			int handleStart = builder.length();
			builder.append("@");
			builder.append(screenName);
			int color = resources.getColor(R.color.twitter_grey);
			int fontSize = (int) resources.getDimension(R.dimen.font_micro);
			builder.setSpan(new TextSizeColorSpan(color, fontSize), handleStart, builder.length(), 0);
		}
		return builder;
	}
}

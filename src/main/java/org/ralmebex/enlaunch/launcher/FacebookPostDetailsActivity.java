/*
 * Renders one Facebook post as a list: a header with the author, text, caption, picture, actions
 * and like count, one row per comment, and a footer holding the comment box. On first start the
 * intent's account and post id select a controller, the item it already holds (or one built from
 * intent extras) is shown at once, and a fetch starts with this activity as its callback.
 * onPostLoaded then parses the post JSON, fills the header, appends the comments and starts the
 * picture task, which reports back through onImagesLoaded. A recreated instance skips the intent
 * and rebuilds from the array saved by getCustomState. Likes go through a confirm dialog or the
 * action bar, and a new comment becomes a placeholder row that onCommentSent or onCommentFailed
 * settles; only one can be in flight at a time.
 */
package org.ralmebex.enlaunch.launcher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ralmebex.enlaunch.launcher.widget.facebook.FacebookItem;

import unnamed.ConfirmDialogFragment;
import unnamed.ConfirmResultListener;
import unnamed.RemoteImageCache;
import unnamed.PageIdCallback;
import unnamed.LikeCallback;
import unnamed.PostCallback;
import unnamed.UserAccount;
import unnamed.SocialAccountController;
import unnamed.FacebookEntity;
import unnamed.FacebookParser;
import unnamed.FacebookController;
import unnamed.EnHomeActivity;
import unnamed.DisplayUtils;
import unnamed.ActionBarController;
import unnamed.ActionBarListener;
import unnamed.PostDetailsObserver;
import unnamed.PostDetailsRefresh;
import unnamed.OpenLikesClickListener;
import unnamed.PostImageLoadTask;
import unnamed.OpenLinkClickListener;
import unnamed.PostDetailsHost;
import unnamed.FacebookDetailsAdapter;
import unnamed.PostImageLoader;
import unnamed.LinkSpan;
import unnamed.PostItem;
import unnamed.ExpandCommentsSpan;
import unnamed.CollapseCommentsSpan;
import unnamed.TagSpan;
import unnamed.ViewLikesSpan;
import unnamed.UserSpan;
import unnamed.BorderedQuoteSpan;

/**
 * Shows a single Facebook post together with its likes and comments.
 */
@SuppressWarnings("deprecation")
public class FacebookPostDetailsActivity extends EnHomeActivity implements
    ConfirmResultListener, PageIdCallback, LikeCallback, PostCallback, View.OnClickListener,
    AbsListView.OnScrollListener, ActionBarListener {

  static final String TAG = "FacebookPostDetails";
  private ListView listView;
  private View headerView;
  private View footerView;
  private ImageView contactImage;
  private TextView contactName;
  private TextView messageBody;
  private TextView messageMetadata;

  private TextView actionsText;
  private View actionsView;
  private View likesContainer;
  private TextView likesText;

  private TextView captionText;
  private FacebookDetailsAdapter adapter;

  /**
   * Seeded from the post's likes.count in onPostLoaded, or 0 when that object is absent, and
   * raised by one in onLiked, so the like text updates without a refetch.
   */
  private int likeCount;
  /**
   * Template span; every use passes it through wrap, because one span object can be attached only
   * once per Spannable, and setting it again would move it instead of adding it.
   */
  private CharacterStyle blackColor;

  public CharacterStyle primaryColor;

  public CharacterStyle greyColor;
  /**
   * One BorderedQuoteSpan shared by each caption that bindPost builds, with a grey border edge and
   * 12 as the last argument.
   */
  private Object captionEdgeStyle;
  private Button postButton;
  private EditText commentText;
  public FacebookController feed;
  /**
   * Raw JSON of the last response, kept so a recreated instance can re-render without a new
   * request; it is null after a failed load.
   */
  private String postJson;
  private Bitmap avatar;
  private ActionBarController actionBar;
  /**
   * Handle taken from a Twitter action in bindPost, with the leading "@" removed.
   */
  public String twitterUser;

  ImageView image;
  ImageView captionedImage;

  ProgressBar progressBar;
  public String linkUrl;
  /**
   * URL of the post's "Comment" action; when set, it adds the show-on-facebook.com action and is
   * opened by it.
   */
  String commentUrl;
  /**
   * Set by bindPost and read by onImagesLoaded to choose which image views show the picture.
   */
  boolean hasCaption;
  /**
   * Non-null exactly while a comment is being sent; onClick uses it to refuse a second send.
   */
  PostItem pendingComment;

  /**
   * Id used for every request; it can be replaced by the intent's load_from id or by the retry in
   * onPostLoaded, and originalId then keeps the id it had before.
   */
  public String postId;
  public String originalId;
  PostImageLoader imageLoader;

  DataSetObserver dataObserver = new PostDetailsObserver(this);
  public final Runnable refreshTask = new PostDetailsRefresh(this);
  /**
   * Comment rows in display order, including a sending placeholder; loadComments only appends to
   * it, and its size bounds loadImagesInRange.
   */
  public final List<PostItem> comments = new ArrayList<PostItem>();

  @Override
  public Object getCustomState() {
    // Index order 0 to 4 must match the casts in onCreate, where this array comes back from
    // getRetainedCustomState.
    return new Object[] {postJson, feed, originalId, postId, avatar};
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.facebook_post_details);
    listView = (ListView) findViewById(R.id.fb_comment_list);
    listView.setOnScrollListener(this);
    progressBar = (ProgressBar) findViewById(R.id.fbd_progress);
    LayoutInflater inflater = getLayoutInflater();
    // Inflated against the list for its layout params but not attached; on older Android versions
    // headers and footers must be added before setAdapter, which is why they are added first.
    headerView = inflater.inflate(R.layout.facebook_post_details_header, listView, false);
    listView.addHeaderView(headerView);

    footerView = inflater.inflate(R.layout.facebook_post_details_footer, listView, false);
    listView.addFooterView(footerView);
    commentText = (EditText) footerView.findViewById(R.id.fbd_comment_text);
    postButton = (Button) footerView.findViewById(R.id.fbd_comment_post_button);
    postButton.setOnClickListener(this);
    contactImage = (ImageView) headerView.findViewById(R.id.widget_messaging_contact_image);
    contactName = (TextView) headerView.findViewById(R.id.widget_messaging_contact_name);
    messageBody = (TextView) headerView.findViewById(R.id.widget_messaging_message_body);
    messageMetadata = (TextView) headerView.findViewById(R.id.widget_messaging_message_metadata);
    image = (ImageView) headerView.findViewById(R.id.fbd_image);
    captionedImage = (ImageView) headerView.findViewById(R.id.fbd_image_captioned);
    captionText = (TextView) headerView.findViewById(R.id.fbd_image_caption_text);
    actionsView = headerView.findViewById(R.id.fbd_actions);
    actionsText = (TextView) actionsView.findViewById(R.id.fbd_actions_text);
    likesContainer = headerView.findViewById(R.id.fbd_likes_container);
    likesText = (TextView) headerView.findViewById(R.id.fb_like_text);

    blackColor = new ForegroundColorSpan(0xFF000000);
    primaryColor = new ForegroundColorSpan(getResources().getColor(R.color.fb_header_text_color));
    greyColor = new ForegroundColorSpan(getResources().getColor(R.color.fb_header_text_grey));
    int captionEdge = getResources().getColor(R.color.fb_caption_edge_color);
    // Built once and reused in bindPost for the grey caption part, with the edge colour from
    // resources.
    captionEdgeStyle = new BorderedQuoteSpan((ForegroundColorSpan) greyColor, captionEdge, 12);

    // The adapter and action bar have to exist before the restore below, since onPostLoaded calls
    // adapter.notifyDataChanged and actionBar.clear.
    adapter = new FacebookDetailsAdapter(this);
    adapter.registerDataSetObserver(dataObserver);
    imageLoader = new PostImageLoader(adapter);
    listView.setAdapter(adapter);

    actionBar = new ActionBarController(findViewById(R.id.actionbar), this, this,
        R.string.facebook);
    actionBar.init();

    // A retained state means a recreated instance: the saved JSON, controller and ids are restored
    // and no new request is made.
    Object[] custom = (Object[]) getRetainedCustomState();
    if (custom != null) {
      postJson = (String) custom[0];
      feed = (FacebookController) custom[1];
      originalId = (String) custom[2];
      postId = (String) custom[3];
      avatar = (Bitmap) custom[4];
      if (avatar != null) {
        contactImage.setImageBitmap(avatar);
      }
      // Re-renders straight from the saved JSON; a null JSON shows the network error with its
      // retry link.
      onPostLoaded(postJson);
    } else {
      // Display the item passed in the intent until the new values
      // will be loaded.
      FacebookItem item = loadItemFromIntent();
      // Only the sender and plain body are shown here; spans, caption, picture and comments wait
      // for onPostLoaded.
      FacebookItem.UserInfo sender = item.sender;

      avatar = sender.getAvatar();
      if (avatar != null) {
        contactImage.setImageBitmap(avatar);
      }
      contactName.setText(sender.name);

      String bodyText = item.getBodyText();
      messageBody.setText(bodyText);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  /**
   * Reads the extras, sets feed, postId and possibly originalId, starts the fetch and returns the
   * item to show meanwhile. Throws IllegalArgumentException when account_id is missing, since -1
   * is its default here.
   */
  public FacebookItem loadItemFromIntent() {
    Intent data = getIntent();
    int accountId = data.getIntExtra("account_id", -1);
    if (accountId == -1) {
      throw new IllegalArgumentException("account_id in extras is not set");
    } else {
      feed = FacebookController.getInstance(accountId);
    }
    postId = data.getStringExtra("id");

    // An optional id that is loaded instead of the item's own id.
    String loadFrom = data.getStringExtra("load_from");
    FacebookItem item = feed.findItem(postId);
    if (item == null) {
      // Not in the loaded feeds: the sender and message passed with the intent stand in.
      item = new FacebookItem();
      item.id = postId;
      item.sender = (FacebookItem.UserInfo) data.getParcelableExtra("userInfo");
      item.message = data.getStringExtra("message");
      if (item.sender == null) {
        item.sender = new FacebookItem.UserInfo();
      }
    }

    // With load_from, the intent's id moves to originalId and load_from is fetched with the false
    // flag; without it the item's own id goes through requestPost with the true flag.
    if (loadFrom != null) {
      originalId = postId;
      postId = loadFrom;
      fetchPost(loadFrom);
    } else {
      requestPost(item, postId);
    }

    return item;
  }

  private void requestPost(FacebookItem item, String postId) {
    // For example "0_789" with a sender avatarUrl of "42" is requested as "42_789". Only the local
    // parameter changes; the postId field stays "0_789".
    if (postId.startsWith("0_")) {
      // Replace the "0" owner placeholder with the sender's id
      String user = postId.substring(2);
      postId = item.sender.avatarUrl + "_" + user;
    }

    feed.fetchPostLikers(postId, this, true);
  }

  private void fetchPost(String postId) {
    // The false flag is the only difference from requestPost, and no owner prefix is rewritten.
    feed.fetchPostLikers(postId, this, false);
  }

  /**
   * Entity offsets count from the start of the builder, so this must run right after the message
   * has been appended to an empty builder, before any with-list or location text is added. Null or
   * empty lists add nothing.
   */
  void applyEntitySpans(SpannableStringBuilder sb, List<FacebookEntity> entities) {
    int count = entities == null ? 0 : entities.size();
    if (count == 0) {
      return;
    }

    for (int i = 0; i < count; i++) {
      FacebookEntity entity = entities.get(i);
      CharacterStyle span;
      // A user entity keeps its display text in name and its key in avatarUrl, which
      // onUserSelected later treats as the user's id.
      if (entity.isUser()) {
        FacebookItem.UserInfo user = new FacebookItem.UserInfo();
        user.name = entity.getValue();
        user.avatarUrl = entity.getKey();
        span = new UserSpan(this, user);
      } else if (entity.isTag()) {
        span = new TagSpan(this, entity.getKey(), entity.getValue());
      } else {
        span = ForegroundColorSpan.wrap(primaryColor);
      }
      // For example an entity starting at 6 with length 4 is spanned over 6 to 10, end exclusive.
      int end = entity.getStart() + entity.getLength();
      sb.setSpan(span, entity.getStart(), end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
  }

  /**
   * Appends text in the primary colour between a grey prefix and suffix read from string
   * resources; an empty resource adds neither itself nor its separating space.
   */
  private void appendLabeled(SpannableStringBuilder sb, int firstId, int secondId,
      CharSequence text) {
    String prefix = getString(firstId);
    String suffix = getString(secondId);
    if (!prefix.isEmpty()) {
      appendSpan(sb, prefix + " ", ForegroundColorSpan.wrap(greyColor));
    }
    appendSpan(sb, text, ForegroundColorSpan.wrap(primaryColor));
    if (!suffix.isEmpty()) {
      appendSpan(sb, " " + suffix, ForegroundColorSpan.wrap(greyColor));
    }
  }

  /**
   * The message comes first in black, then each with-name with its prefix and suffix, then the
   * place name, all as one builder for the body view.
   */
  SpannableStringBuilder buildStoryText(CharSequence message, List<FacebookEntity> entities,
      String[] withList, String location) {
    SpannableStringBuilder sb = new SpannableStringBuilder();
    appendSpan(sb, message, ForegroundColorSpan.wrap(blackColor));
    applyEntitySpans(sb, entities);
    if (withList != null) {
      int count = withList.length;
      for (int i = 0; i < count; i++) {
        // With three names, index 0 gets the first prefix and suffix, 1 the center ones and 2 the
        // last ones; with a single name only the first branch runs, because i != 0 keeps index 0
        // out of the last case.
        if (i == count - 1 && i != 0) {
          appendLabeled(sb, R.string.with_list_last_prefix, R.string.with_list_last_suffix,
              withList[i]);
        } else if (i > 0) {
          appendLabeled(sb, R.string.with_list_center_prefix, R.string.with_list_center_suffix,
              withList[i]);
        } else {
          appendLabeled(sb, R.string.with_list_first_prefix, R.string.with_list_first_suffix,
              withList[i]);
        }
      }
    }
    if (location != null) {
      appendLabeled(sb, R.string.near_prefix, R.string.near_suffix, location);
    }
    return sb;
  }

  /**
   * Yields "app • date"; the bullet is added only when both parts are non-null, and either part
   * alone is shown without it.
   */
  SpannableStringBuilder buildFooter(CharSequence appName, CharSequence dateText) {
    SpannableStringBuilder sb = new SpannableStringBuilder();
    if (appName != null) {
      appendLabeled(sb, R.string.app_name_prefix, R.string.app_name_suffix, appName);
    }
    if (appName != null && dateText != null) {
      appendSpan(sb, " \u2022 ", ForegroundColorSpan.wrap(greyColor));
    }
    if (dateText != null) {
      appendSpan(sb, dateText, ForegroundColorSpan.wrap(greyColor));
    }

    return sb;
  }

  /**
   * The span covers exactly the appended text; EXCLUSIVE_EXCLUSIVE keeps it from growing onto text
   * appended later.
   */
  public void appendSpan(SpannableStringBuilder sb, CharSequence text, Object span) {
    int start = sb.length();
    sb.append(text);
    sb.setSpan(span, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
  }

  @Override
  public void onPostLoaded(String json) {
    // Stored before parsing, so getCustomState keeps even a null or unparsable response.
    postJson = json;
    try {
      if (json == null) {
        showNetworkError();
      } else {
        // The footer holds the comment box; showNetworkError hides it again.
        footerView.setVisibility(View.VISIBLE);

        JSONObject post = new JSONObject(json);
        String createdTime = post.optString("created_time");
        // An empty created_time counts as no usable post. For example "123_456" is retried as
        // "456" with originalId "123_456"; if "456" also comes back empty it has no "_", so the
        // progress bar is hidden and the retries stop.
        if (createdTime.equals("")) {
          // Retry with the part of the id after the owner prefix
          String[] parts = postId.split("_");
          if (parts.length > 1) {
            originalId = postId;
            postId = parts[1];
            fetchPost(postId);
          } else {
            hideProgress();
          }
        } else {
          // Runs before any addAction below, so the actions shown come from this response.
          actionBar.clear();
          linkUrl = post.optString("link");
          JSONObject from = post.optJSONObject("place");
          String location = from == null ? null : from.optString("name");

          boolean commentLink = false;
          // LinkedHashMap keeps the parsed insertion order, so the action line lists actions in
          // that order.
          Map<String, String> actionMap = new LinkedHashMap<String, String>();
          String[] actions = FacebookParser.parseActions(actionMap, post);
          if (actions != null) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            int count = actions.length;
            for (int i = 0; i < count; i++) {
              String actionName = actions[i];
              ClickableSpan span;
              // "Like" gets CollapseCommentsSpan, which leads to the like confirmation, and also
              // enables the like action and like text below; "Comment" keeps its URL and focuses
              // the comment box; any other action opens its own link.
              if ("Like".equalsIgnoreCase(actionName)) {
                span = new CollapseCommentsSpan(this);
                commentLink = true;
              } else if ("Comment".equalsIgnoreCase(actionName)) {
                commentUrl = actionMap.get(actionName);
                span = new ExpandCommentsSpan(this);
              } else {
                String link = actionMap.get(actionName);
                span = new LinkSpan(link);
              }

              // Puts the separator only between actions, never before the first.
              if (sb.length() > 0) {
                appendSpan(sb, " \u2022 ", ForegroundColorSpan.wrap(primaryColor));
              }
              appendSpan(sb, actionName, span);
            }
            // Without LinkMovementMethod the TextView ignores taps on ClickableSpans.
            actionsText.setMovementMethod(LinkMovementMethod.getInstance());
            actionsText.setText(sb);
            actionsView.setVisibility(View.VISIBLE);
          } else {
            actionsView.setVisibility(View.GONE);
          }

          if (commentUrl != null) {
            actionBar.addAction(R.string.actionbar_fpd_show_on_facebook_com); // show on facebook.com
          }

          if ((linkUrl != null) && !"".equals(linkUrl)) {
            actionBar.addAction(R.string.actionbar_fpd_open_link);
          }

          if (commentLink) {
            actionBar.addAction(R.string.actionbar_fpd_like); // like
          }

          // getQuantityString picks the plural form for count and also fills it in; a likes object
          // without count gives 0.
          JSONObject likesObject = post.optJSONObject("likes");
          if (likesObject != null) {
            int count = likesObject.optInt("count");
            likeCount = count;

            String formatLiked = getResources().getQuantityString(R.plurals.people_like_this, count,
                count);
            likesText.setText(formatLiked);
            likesContainer.setVisibility(View.VISIBLE);
          } else if (commentLink) { // The post allows likes, so show like text
            likesText.setText(R.string.nobody_likes_this_yet);
            likesContainer.setVisibility(View.VISIBLE);
          } else {
            likesContainer.setVisibility(View.GONE);
          }
          // Set in every branch, even when the likes container is hidden.
          likesText.setOnClickListener(new OpenLikesClickListener(this));

          // Collects only the display names of with_tags.data, in order, for buildStoryText;
          // missing names become empty strings.
          JSONObject with = post.optJSONObject("with_tags");
          String[] withList = null;
          if (with != null) {
            JSONArray data = with.optJSONArray("data");
            if (data != null) {
              int tagsCount = data.length();
              withList = new String[tagsCount];
              for (int i = 0; i < tagsCount; i++) {
                JSONObject item = data.getJSONObject(i);
                withList[i] = item.optString("name");
              }
            }
          }

          // bindPost runs before loadPicture because it sets hasCaption, which onImagesLoaded
          // reads when the picture task finishes.
          loadComments(post.optJSONObject("comments"));
          bindPost(post, withList, location);
          String picture = post.optString("picture");
          loadPicture(picture);
        }
      }
    } catch (JSONException e) {
      Log.w(TAG, "error", e);
      progressBar.setVisibility(View.GONE);
    }
  }

  /**
   * Returns whether a picture task was started; with no picture the image and progress bar are
   * hidden at once.
   */
  private boolean loadPicture(String link) {
    boolean result;
    if (link == null || "".equals(link)) {
      image.setVisibility(View.GONE);
      progressBar.setVisibility(View.GONE);
      result = false;
    } else {
      // The unescaped URL is preferred; a null from unescapeUrl keeps the link as given.
      String src = RemoteImageCache.unescapeUrl(link);
      // Fall back to the original link
      if (src == null) {
        src = link;
      }
      String url = src;
      String pageUrl = postId;
      // The display size is passed as the largest width and height for the loaded bitmap.
      Display display = getWindowManager().getDefaultDisplay();
      int[] size = new int[2];
      DisplayUtils.getDisplaySize(display, size);
      int maxWidth = size[0];
      int maxHeight = size[1];
      new PostImageLoadTask(this, url, pageUrl, maxWidth, maxHeight).execute(new Void[0]);
      result = true;
    }
    return result;
  }

  /**
   * bitmaps[0] is always read, so the task must deliver at least one entry; a second entry is
   * treated as the full image.
   */
  public void onImagesLoaded(Bitmap[] bitmaps) {
    Bitmap content = bitmaps[0];
    Bitmap full = null;
    if (bitmaps.length > 1) {
      full = bitmaps[1];
    }

    OpenLinkClickListener linkClick = new OpenLinkClickListener(this);

    // With a caption the first bitmap goes into the captioned view and the full one, if any, above
    // it; without one a single view shows the full image or else the first.
    if (hasCaption) {
      captionedImage.setImageBitmap(content);
      captionedImage.setVisibility(View.VISIBLE);
      captionedImage.setOnClickListener(linkClick);
      if (full != null) {
        image.setVisibility(View.VISIBLE);
        image.setImageBitmap(full);
      }
    } else {
      image.setImageBitmap(full != null ? full : content);
      image.setVisibility(View.VISIBLE);
      image.setOnClickListener(linkClick);
    }

    progressBar.setVisibility(View.GONE);
  }

  /**
   * The body is message with message_tags, else story with story_tags, else name with no entities.
   * It also fills the caption block and footer, and may add a Twitter action.
   */
  private void bindPost(JSONObject post, String[] withList, String location) throws JSONException {
    // Set values
    String bodyText;
    List<FacebookEntity> entities;
    if (post.has("message")) {
      bodyText = post.getString("message");
      entities = new ArrayList<FacebookEntity>();
      FacebookParser.parseEntities(entities, post.optJSONObject("message_tags"));
    } else if (post.has("story")) {
      bodyText = post.getString("story");
      entities = new ArrayList<FacebookEntity>();
      FacebookParser.parseEntities(entities, post.optJSONObject("story_tags"));
    } else {
      bodyText = post.optString("name");
      entities = null;
    }

    String createdTime = post.optString("created_time");
    String name = post.optString("name");
    String description = post.optString("description");
    JSONObject applicationObject = post.optJSONObject("application");
    String applicationName = applicationObject == null ? null : applicationObject.optString("name");

    // Only applies when application.name is "Twitter" in any case; a missing application gives
    // null, which never matches.
    if ("Twitter".equalsIgnoreCase(applicationName)) {
      Map<String, String> actionMap = new HashMap<String, String>();
      FacebookParser.parseActions(actionMap, post);

      for (Map.Entry<String, String> entry : actionMap.entrySet()) {
        String actionText = entry.getKey();
        String actionUrl = entry.getValue();

        if (actionUrl.contains("twitter.com")) {
          // For example an action "@example Retweet" whose URL contains twitter.com gives
          // "@example", stores "example" and adds the Twitter action labelled "@example".
          String tweeterId = actionText.split(" ")[0];
          if (tweeterId.startsWith("@")) {
            twitterUser = tweeterId.substring(1);
            actionBar.addAction(R.string.actionbar_fpd_twitter, tweeterId);
          }
        }
      }
    }

    String caption = post.optString("caption");
    // optString gives "" for a missing caption, so hasCaption is false then.
    hasCaption = !"".equals(caption);

    CharSequence dateText = FacebookParser.formatRelativeTime(this, createdTime);

    SpannableStringBuilder storyText = buildStoryText(new SpannableString(bodyText), entities,
        withList, location);
    messageBody.setText(storyText);
    // Needed so the User and Tag spans from applyEntitySpans receive taps.
    messageBody.setMovementMethod(new LinkMovementMethod());

    // The block is the name as a bordered, primary-coloured line, bold and clickable when the post
    // has a link, then the caption and optional description in grey.
    if (!"".equals(caption)) {
      SpannableStringBuilder sb = new SpannableStringBuilder();
      if (!"".equals(name)) {
        int captionEdge = getResources().getColor(R.color.fb_caption_edge_color);
        BorderedQuoteSpan link = new BorderedQuoteSpan((ForegroundColorSpan) primaryColor,
            captionEdge, 12);
        String captionLink = post.optString("link");
        appendSpan(sb, name + "\n", link);
        if (!"".equals(captionLink)) {
          // The bold and link spans stop at name.length(), so the appended newline is not
          // clickable.
          sb.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), 0);
          sb.setSpan(new LinkSpan(captionLink), 0, name.length(), 0);
        }
      }
      appendSpan(sb, caption, ForegroundColorSpan.wrap(greyColor));
      if (!"".equals(description)) {
        appendSpan(sb, "\n" + description, ForegroundColorSpan.wrap(greyColor));
      }

      // For example a name "Title" occupies 0 to 5 and its newline is at 5, so the edge style
      // starts at 6 and covers the caption and description; with no name it covers everything.
      if (name.length() > 0) {
        sb.setSpan(captionEdgeStyle, name.length() + 1, sb.length(), 0);
      } else {
        sb.setSpan(captionEdgeStyle, 0, sb.length(), 0);
      }
      if (!"".equals(name)) {
        // A paragraph span must start and end at paragraph boundaries; 0 to name.length() + 1 ends
        // right after the newline, which satisfies that.
        sb.setSpan(primaryColor, 0, name.length() + 1,
            Spanned.SPAN_PARAGRAPH | Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      captionText.setText(sb);
      captionText.setMovementMethod(new LinkMovementMethod());
      captionText.setVisibility(View.VISIBLE);
    }

    SpannableStringBuilder footerText = buildFooter(applicationName, dateText);
    messageMetadata.setText(footerText);
  }

  /**
   * Appends one PostItem per entry of comments.data to the comments list and notifies the adapter;
   * without that array nothing is added and no notification is sent.
   */
  void loadComments(JSONObject commentsObject) throws JSONException {
    JSONArray comments = commentsObject == null ? null : commentsObject.optJSONArray("data");
    if (comments != null) {
      int count = comments.length();
      for (int i = 0; i < count; i++) {
        JSONObject data = comments.getJSONObject(i);

        PostItem item = new PostItem();

        JSONObject fromObject = data.optJSONObject("from");
        FacebookItem.UserInfo user = new FacebookItem.UserInfo();
        // A comment without a from object gets an empty name and id rather than null.
        user.name = fromObject == null ? "" : fromObject.optString("name");
        user.avatarUrl = fromObject == null ? "" : fromObject.optString("id");
        item.user = user;

        JSONObject likesObject = data.optJSONObject("likes");
        if (likesObject != null) {
          // getJSONArray throws when likes has no data array, which aborts onPostLoaded through
          // its catch; an empty array leaves ids and names null.
          JSONArray likesList = likesObject.getJSONArray("data");
          int len = likesList.length();
          if (len > 0) {
            item.ids = new String[len];
            item.names = new String[len];
            for (int j = 0; j < len; j++) {
              JSONObject like = likesList.getJSONObject(j);
              item.ids[j] = like.optString("id");
              item.names[j] = like.optString("name");
            }
          }
        }

        item.postId = data.optString("id");
        // created_time is turned into relative text here, so the row stores only the formatted
        // string.
        item.createdAt = FacebookParser.formatRelativeTime(this, data.optString("created_time"));
        item.likeCount = data.optInt("like_count", 0);
        item.message = data.optString("message");

        item.liked = data.optBoolean("user_likes");
        this.comments.add(item);
      }
      adapter.notifyDataChanged();
    }
  }

  /**
   * Hides the comment box and reuses the actions line for the message, since the actions cannot be
   * built without a post.
   */
  private void showNetworkError() {
    footerView.setVisibility(View.GONE);
    SpannableStringBuilder sb = new SpannableStringBuilder();
    String message = "A network error occured while loading the data from facebook. "
        + "Please check your connection and ";
    appendSpan(sb, message, ForegroundColorSpan.wrap(greyColor));
    int start = sb.length();
    String action = "try again.";
    appendSpan(sb, action, ForegroundColorSpan.wrap(greyColor));
    // The clickable span covers only "try again."; it is added over the grey span, not instead of
    // it.
    sb.setSpan(new ViewLikesSpan(this), start, sb.length(), 0);
    actionsText.setMovementMethod(LinkMovementMethod.getInstance());
    actionsText.setText(sb);
    actionsView.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);
  }

  /**
   * The "try again" of the network error: the post is requested once more.
   */
  public void showLikes() {
    // Uses the current postId, which may already be the retried or load_from id, with the true
    // flag.
    progressBar.setVisibility(View.VISIBLE);
    actionsView.setVisibility(View.GONE);
    feed.fetchPostLikers(postId, this, true);
  }

  /**
   * The post's "Comment" action: goes to the comment box.
   */
  public void expandComments() {
    // The comment box sits in the list footer, so scrolling to the last position brings it into
    // view.
    commentText.requestFocus();
    scrollToLatest();
  }

  /**
   * The post's "Like" action: likes it after a confirmation.
   */
  public void collapseComments() {
    showLikeConfirm();
  }

  /**
   * A tagged page, group or event opens on the mobile site.
   */
  public void openTag(String key, String value) {
    // Only the key forms the URL.
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.facebook.com/" + key)));
  }

  private void hideProgress() {
    progressBar.setVisibility(View.GONE);
  }

  public void onError(String message) {
    // Not implemented
  }

  public void showLikeConfirm() {
    // Tag 0 is what onConfirmed matches to perform the like.
    ConfirmDialogFragment.newInstance(0, R.string.confirm_like_dialog_title,
        R.string.confirm_like_dialog, R.drawable.ic_widget_facebook_small, this)
        .show2(getDelegate());
  }

  @Override
  public void onConfirmed(int tag) {
    // Any other tag is ignored.
    switch (tag) {
    case 0:
      doLike();
      break;
    }
  }

  private void doLike() {
    // The result comes back through onLiked or onLikeFailed on this activity.
    feed.likePost(postId, this);
  }

  @Override
  public void onCancelled(int tag) {

  }

  public void onPostUpdated(String postId, String message) {
    // Not implemented
  }

  /**
   * A tagged user opens on the mobile site; avatarUrl holds the user's id.
   */
  public void onUserSelected(FacebookItem.UserInfo user) {
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.facebook.com/" + user.avatarUrl)));
  }

  public void scrollToLatest() {
    // The last position is the footer, so this reaches the comment box past every comment.
    int comments = listView.getCount() - 1;
    listView.smoothScrollToPosition(comments);
  }

  @Override
  public void onLiked(String objectId) {
    // The count is updated locally; the post is not fetched again.
    likeCount++;
    likesText.setText(getResources().getQuantityString(R.plurals.people_like_this, likeCount,
        likeCount));
    likesContainer.setVisibility(View.VISIBLE);
    Toast.makeText(this, R.string.post_liked, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onLikeFailed(String objectId) {
  }

  @Override
  public void onCommentSent(String commentId) {
    // Turns the placeholder into a normal row in place, with the id the server returned, so the
    // list keeps its position. pendingComment must still be set here.
    pendingComment.isPost = false;
    pendingComment.postId = commentId;
    pendingComment.createdAt = "Just now";
    pendingComment.likesText = null;
    commentText.setText("");
    commentText.setEnabled(true);
    adapter.notifyDataChanged();
    pendingComment = null;
  }

  @Override
  public void onCommentFailed() {
    // The placeholder is removed and its text put back into the box so it can be sent again.
    pendingComment.isPost = false;
    comments.remove(pendingComment);
    commentText.setEnabled(true);
    // Read before pendingComment is cleared on the next line.
    commentText.setText(pendingComment.message);
    pendingComment = null;
    adapter.notifyDataChanged();
  }

  @Override
  public void onClick(View view) {
    if (view == postButton) {
      // Only one comment may be in flight; a second tap only shows a toast.
      if (pendingComment != null) {
        Toast.makeText(this, "Message is being sent", Toast.LENGTH_SHORT).show();
      } else {
        pendingComment = new PostItem();
        CharSequence text = commentText.getText();
        // The box stays disabled until onCommentSent or onCommentFailed re-enables it.
        commentText.setEnabled(false);

        // The "-1" id and isPost flag mark the placeholder until onCommentSent or onCommentFailed
        // replaces or removes it. It is complete, user included, before the list shows it.
        pendingComment.postId = "-1";
        pendingComment.createdAt = "Message is being sent";
        pendingComment.message = text.toString();
        UserAccount account = feed.getAccount();
        pendingComment.user = new FacebookItem.UserInfo();
        pendingComment.user.name = account.name;
        pendingComment.user.avatarUrl = account.id;
        pendingComment.isPost = true;
        comments.add(pendingComment);

        // The placeholder is already in the list, so the callback always has a pendingComment to
        // settle.
        feed.postMessage(text.toString(), postId, this);
        adapter.notifyDataChanged();

        // adapter.getCount() + 1 counts the header and footer on top of the rows, reaching the
        // last list position.
        listView.smoothScrollToPosition(adapter.getCount() + 1);
      }
    }
  }

  public void refreshVisibleImages() {
    // Loads images for the rows currently on screen, through the same range handling as scrolling.
    int first = listView.getFirstVisiblePosition();
    int last = listView.getLastVisiblePosition();
    loadImagesInRange(first, last);
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
    // last is exclusive: first plus the number of visible list positions.
    int last = firstVisibleItem + visibleItemCount;
    loadImagesInRange(firstVisibleItem, last);
  }

  /**
   * Turns list positions into adapter indexes and queues an image load for each row that is not a
   * sending placeholder.
   */
  private void loadImagesInRange(int first, int last) {
    FacebookDetailsAdapter adapter = this.adapter;
    // For example firstVisibleItem 3 and 4 visible gives 2 to 7; with 5 comments last drops to 5,
    // so indexes 2, 3 and 4 are queued.
    if (first > 0) {
      // Include the header
      first = first - 1;
    }
    if (last > comments.size()) {
      // Exclude the footer
      last = comments.size();
    }
    for (int i = first; i < last; i++) {
      PostItem item = (PostItem) adapter.getItem(i);
      if (item != null && !item.isPost) {
        imageLoader.enqueue(item);
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  @SuppressLint("NewApi")
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    // Every trim level is handled like low memory, dropping all cached bitmaps.
    onLowMemory();
  }

  @Override
  public void onLowMemory() {
    if (imageLoader != null) {
      // The null check matters because these callbacks can arrive before onCreate has created the
      // loader.
      imageLoader.bitmapCache.evictAll();
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // Not implemented
  }

  @Override
  public void onActionSelected(int viewId) {
    // The ids are the string resources given to addAction in onPostLoaded and bindPost.
    switch (viewId) {
    case R.string.actionbar_fpd_show_on_facebook_com:
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(commentUrl)));
      break;

    case R.string.actionbar_fpd_open_link:
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)));
      break;

    case R.string.actionbar_fpd_like:
      doLike();
      break;

    case R.string.actionbar_fpd_twitter:
      // Hands the chooser a host wrapping this activity; twitterUser was set in bindPost when this
      // action was added.
      SocialAccountController.showTwitterChooser(new PostDetailsHost(this));
      break;
    }
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Refreshes the action bar each time the options menu is about to be shown.
    actionBar.refresh();
    return super.onPrepareOptionsMenu(menu);
  }

}

/*
 * Clickable range in a post's summary that opens the likes activity, passing the post's id, user,
 * message, time, the account id and the ids and names arrays.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import org.ralmebex.enlaunch.launcher.FacebookLikeActivity;

public class LikeDetailsSpan extends ClickableSpan {

    PostItem post;
    Context context;
    FacebookController accountProvider;

    public LikeDetailsSpan(FacebookController accountProvider, Context context, PostItem post) {
        super();
        this.post = post;
        this.context = context;
        this.accountProvider = accountProvider;
    }

    @Override
    public void onClick(View widget) {
        Intent i = new Intent(context, FacebookLikeActivity.class);
        i.putExtra("postId", post.postId);
        // post.user must be Parcelable at runtime, or this cast throws ClassCastException.
        i.putExtra("userInfo", (Parcelable) post.user);
        i.putExtra("message", post.message);

        i.putExtra("createdAt", post.createdAt);
        i.putExtra("account_id", accountProvider.getAccountId());
        i.putExtra("ids", post.ids);
        i.putExtra("names", post.names);
        context.startActivity(i);
    }

    @Override
    public void updateDrawState(TextPaint ds) {

    }
}

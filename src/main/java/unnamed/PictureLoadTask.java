package unnamed;

import android.graphics.Bitmap;

class PictureLoadTask extends BackgroundTask<Void, FacebookFriendItem, Void> {
    final ProfilePictureLoader loader;

    PictureLoadTask(ProfilePictureLoader loader) {
        this.loader = loader;
    }

    @Override
    protected void onProgressUpdate(FacebookFriendItem[] values) {
        onPictureLoaded(values);
    }

    @Override
    protected Void doInBackground(Void... voids) {

        // pending lasts for one run only, so items handled in an earlier run can be loaded again.
        loader.pending.clear();

        // specify size as well for bitmap
        final float density = BuildFlags.displayMetrics.density;
        // Square edge in pixels; density 2.0 gives 70.
        final int picSize = (int) (35 * density);

        // Thread.interrupted() also clears the flag. The loop ends on cancellation or an empty
        // queue.
        FacebookFriendItem item = loader.queue.poll();

        // cancelled, exit
        while (item != null && !Thread.interrupted()) {

            // if we not yet did an extensive query
            if (!loader.pending.contains(item)) {

                loader.pending.add(item);

                // the picture is not loaded yet
                if (item.info.getAvatar() == null) {

                    // fetch, possibly from cache
                    // this will run the actual fetch
                    Bitmap pic = loader.fetchPicture(item);

                    // tell the ui there is a new found picture
                    if (pic == null) {
                        item.info.enabled = false;
                    } else {
                        final Bitmap scaled = BuildFlags.scaleBitmap(pic, picSize, picSize);
                        item.info.setAvatar(scaled);
                    }
                    // Published even when no picture was found, so the list refreshes for every
                    // processed item.
                    publishProgress(item);

                }
            }

            // retrieve next item
            item = loader.queue.poll();
        }

        return null;
    }

    /**
     * Every batch triggers a full notifyDataSetChanged on the owning adapter.
     */
    protected void onPictureLoaded(FacebookFriendItem... items) {

        // notify the Android UI thread we changed info
        loader.owner.notifyDataSetChanged();
    }
}

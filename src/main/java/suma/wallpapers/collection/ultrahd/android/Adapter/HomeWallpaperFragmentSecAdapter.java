/*
 * Binds the inner wallpaper lists used both in Home rows and in the Favourites grid, with TAG
 * choosing what a tap does. Thumbnails are fetched asynchronously through one static Volley queue
 * shared by every instance. Each holder's ImageView tag stops late replies from landing on a
 * recycled view. A tap goes to DataBase: either addUrl, whose boolean picks the toast, or
 * deleteImage followed by removal at the same index from all four lists. Those lists are the
 * caller's own objects, so the caller sees the removal.
 */
package suma.wallpapers.collection.ultrahd.android.Adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import suma.wallpapers.collection.ultrahd.android.R;
import suma.wallpapers.collection.ultrahd.android.utils.DataBase;

/**
 * One item per wallpaper: its thumbnail, loaded from thumburl with Volley, and its name. Index j
 * is the same wallpaper in all four lists.
 */
public class HomeWallpaperFragmentSecAdapter extends RecyclerView.Adapter<HomeWallpaperFragmentSecAdapter.ViewHolder> {

    // One queue for all thumbnails, so that each adapter does not start its own threads.
    private static RequestQueue requestQueue;

    Activity activity;
    /**
     * Only the exact string "Delete" switches taps to removal. Any other value, such as "ALL" from
     * Home, saves instead.
     */
    String TAG;
    ArrayList<String> thumburl;
    ArrayList<String> imagesAuthor;
    ArrayList<String> imagesUrls;
    ArrayList<String> imagesName;

    public HomeWallpaperFragmentSecAdapter(Activity activity, String TAG, ArrayList<String> thumburl, ArrayList<String> imagesAuthor,
                                           ArrayList<String> imagesUrls, ArrayList<String> imagesName) {
        this.activity = activity;
        this.TAG = TAG;
        this.thumburl = thumburl;
        this.imagesAuthor = imagesAuthor;
        this.imagesUrls = imagesUrls;
        this.imagesName = imagesName;
        // The queue is built from the application context, not the Activity. That way the static
        // field does not keep the first Activity alive after it is destroyed.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity.getApplicationContext());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaper, parent, false));
        // In the Favourites grid (TAG "Delete") a tap removes the wallpaper; elsewhere it saves it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, not captured at creation, because a holder
                // is reused for other items and earlier removals shift indices. NO_POSITION means
                // the item is being removed or is not laid out yet.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                DataBase dataBase = new DataBase(activity);
                if (TAG.equals("Delete")) {
                    // deleteImage reads imagesUrls.get(position) before the removals below. If it
                    // ran after them, that index would point at the next wallpaper.
                    dataBase.deleteImage(imagesUrls.get(position));
                    // All four lists drop the same index together, which keeps index j aligned
                    // across them.
                    thumburl.remove(position);
                    imagesAuthor.remove(position);
                    imagesUrls.remove(position);
                    imagesName.remove(position);
                    // notifyItemRemoved is used so only the tapped item animates out and the later
                    // holders report their shifted positions.
                    notifyItemRemoved(position);
                } else if (dataBase.addUrl(thumburl.get(position), imagesUrls.get(position), imagesAuthor.get(position), imagesName.get(position))) {
                    Toast.makeText(activity, "Added to Favourites", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "Already in Favourites", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final String thumb = thumburl.get(position);
        holder.name.setText(imagesName.get(position));
        // The drawable is cleared first so a recycled holder never shows the previous item's image
        // while the new one loads.
        holder.thumbnail.setImageDrawable(null);
        // A recycled holder may be bound again before its old thumbnail arrives; the tag says
        // which thumbnail it waits for now.
        holder.thumbnail.setTag(thumb);
        // maxWidth and maxHeight of 0 ask Volley for the image at full size, decoded as RGB_565 at
        // 2 bytes per pixel instead of 4. With no error listener, a failed thumbnail simply stays
        // blank.
        requestQueue.add(new ImageRequest(thumb, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                // For example, a holder is bound to A, then rebound to B before A's reply arrives.
                // Its tag is now B, so A's bitmap is dropped.
                if (thumb.equals(holder.thumbnail.getTag())) {
                    holder.thumbnail.setImageBitmap(bitmap);
                }
            }
        }, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, null));
    }

    @Override
    public int getItemCount() {
        // Counts thumburl, which the Delete branch shrinks together with the other three lists.
        return thumburl.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            name = itemView.findViewById(R.id.name);
        }
    }
}

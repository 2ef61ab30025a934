/*
 * Builds the Home screen's outer vertical list, where each row holds its own horizontal
 * RecyclerView. Each row's adapter is a HomeWallpaperFragmentSecAdapter made from that category's
 * inner lists. The five lists are kept by reference exactly as passed in, so this adapter always
 * shows the caller's current objects. imagesCategory alone decides how many rows there are.
 */
package suma.wallpapers.collection.ultrahd.android.Adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import suma.wallpapers.collection.ultrahd.android.R;

/**
 * One row per category: its name above a horizontal list of that category's wallpapers. Entry i
 * of imagesCategory matches list i of the other four, as HomeWallpaperFragment builds them.
 */
public class HomeWallpaperFragmentAdapter extends RecyclerView.Adapter<HomeWallpaperFragmentAdapter.ViewHolder> {

    Activity activity;
    /**
     * The outer index is the category row and the inner index is the wallpaper within it.
     * thumburl.get(i) goes whole to row i's inner adapter.
     */
    ArrayList<ArrayList<String>> thumburl;
    ArrayList<String> imagesCategory;
    ArrayList<ArrayList<String>> imagesAuthor;
    ArrayList<ArrayList<String>> imagesUrls;
    ArrayList<ArrayList<String>> imagesName;

    public HomeWallpaperFragmentAdapter(Activity activity, ArrayList<ArrayList<String>> thumburl, ArrayList<String> imagesCategory,
                                        ArrayList<ArrayList<String>> imagesAuthor, ArrayList<ArrayList<String>> imagesUrls,
                                        ArrayList<ArrayList<String>> imagesName) {
        this.activity = activity;
        this.thumburl = thumburl;
        this.imagesCategory = imagesCategory;
        this.imagesAuthor = imagesAuthor;
        this.imagesUrls = imagesUrls;
        this.imagesName = imagesName;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false));
        // The layout manager is set once, when the holder is created, not on every bind. A
        // recycled row therefore keeps its horizontal scrolling while onBindViewHolder swaps only
        // the adapter.
        holder.wallpapers.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.category.setText(imagesCategory.get(position));
        // A new inner adapter is made on every bind. TAG "ALL" is not "Delete", so taps in these
        // rows save to Favourites. For example, position 1 gets imagesCategory.get(1) as its title
        // and the second inner list of each of the other four.
        holder.wallpapers.setAdapter(new HomeWallpaperFragmentSecAdapter(activity, "ALL", thumburl.get(position),
                imagesAuthor.get(position), imagesUrls.get(position), imagesName.get(position)));
    }

    @Override
    public int getItemCount() {
        // If any of the other four lists is shorter than imagesCategory, binding the extra row
        // throws IndexOutOfBoundsException.
        return imagesCategory.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView category;
        RecyclerView wallpapers;

        ViewHolder(View itemView) {
            super(itemView);
            category = itemView.findViewById(R.id.category);
            wallpapers = itemView.findViewById(R.id.wallpapers);
        }
    }
}

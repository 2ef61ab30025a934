/*
 * Shows the user's saved wallpapers in a grid and lets them delete all of them at once.
 * onCreateView builds the grid, and onResume reads the stored rows through a new DataBase and
 * passes its four lists to a HomeWallpaperFragmentSecAdapter along with the tag "Delete". The
 * toolbar's delete item first checks how many rows are stored, then opens a confirmation dialog.
 * The dialog's Yes button empties the table, clears those same list objects and refreshes the
 * adapter. The dataBase field is assigned only in onResume, so the menu and dialog code rely on
 * onResume having run first.
 */
package suma.wallpapers.collection.ultrahd.android.Fragments;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;

import suma.wallpapers.collection.ultrahd.android.Adapter.HomeWallpaperFragmentSecAdapter;
import suma.wallpapers.collection.ultrahd.android.R;
import suma.wallpapers.collection.ultrahd.android.utils.DataBase;

public class FavouritWallpaperFragment extends Fragment {

    RecyclerView recyclerView;
    RotateLoading rotateLoading;

    HomeWallpaperFragmentSecAdapter wallpaperAdapter;
    DataBase dataBase;

    String TAG = "Delete";
    ArrayList<String> dbArray = new ArrayList<>();
    /**
     * The four lists are parallel, so index i in each one describes the same saved image. onResume
     * replaces them with the lists held by the DataBase.
     */
    ArrayList<String> imagesAuthor = new ArrayList<>();
    ArrayList<String> imagesUrls = new ArrayList<>();
    ArrayList<String> imagesName = new ArrayList<>();
    ArrayList<String> thumburl = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment never receives onCreateOptionsMenu or
        // onOptionsItemSelected, and the delete item does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourit_wallpaper, container, false);

        recyclerView = view.findViewById(R.id.recyclerViewGridfev);
        recyclerView.setHasFixedSize(true);
        // The column count comes from an integer resource, so it can differ between resource
        // configurations.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), getResources().getInteger(R.integer.grid_view_item_number)));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new DataBase loads every row in its constructor, so each resume shows the rows saved
        // since this screen was last visible.
        dataBase = new DataBase(getContext());
        // The getters return the DataBase's own list objects rather than copies, and the adapter
        // below receives these same objects.
        thumburl = dataBase.getThumburl();
        imagesAuthor = dataBase.getImagesAuthor();
        imagesName = dataBase.getImagesName();
        imagesUrls = dataBase.getImagesUrls();

        // The dialog clears these same list objects and then calls notifyDataSetChanged on
        // wallpaperAdapter, so the fields and the adapter must be replaced together.
        wallpaperAdapter = new HomeWallpaperFragmentSecAdapter(getActivity(), TAG, thumburl, imagesAuthor, imagesUrls, imagesName);
        recyclerView.setAdapter(wallpaperAdapter);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_delet, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.delete:

                // The count is queried from the table, not taken from the list sizes, so it
                // reflects the rows actually stored. With zero rows a toast appears instead of the
                // dialog.
                if (dataBase.getImagesCount() <= 0) {
                    Toast.makeText(getActivity(), "Nothing Found", Toast.LENGTH_LONG).show();
                } else {
                    deleteAllDialog();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void deleteAllDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // On API 24 and later, fromHtml needs an explicit mode flag. Older versions use the
        // single-argument form. Apart from that, the two branches build the same dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The title is wrapped in a font tag carrying the dialog button colour, and
            // setCancelable(false) means only Yes or No can close the dialog.
            builder.setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.dialogButtonColor) + ">Delete All</font>", Html.FROM_HTML_MODE_LEGACY))
                    .setMessage("Are you sure you want to Delete all?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The stored rows are deleted first. The lists are then cleared in
                            // place because the adapter holds these exact objects, and assigning
                            // new lists would leave the adapter showing the old items.
                            dataBase.deleteAllImages();

                            thumburl.clear();
                            imagesAuthor.clear();
                            imagesUrls.clear();
                            imagesName.clear();

                            // Clearing the lists alone does not redraw the grid. This call makes
                            // the adapter rebind with zero items.
                            wallpaperAdapter.notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Choosing No closes the dialog and leaves both the table and the
                            // lists unchanged.
                            dialog.cancel();
                        }
                    });
        } else {
            builder.setTitle(Html.fromHtml("<font color=" + getResources().getColor(R.color.dialogButtonColor) + ">Delete All</font>"))
                    .setMessage("Are you sure you want to Delete all?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dataBase.deleteAllImages();

                            thumburl.clear();
                            imagesAuthor.clear();
                            imagesUrls.clear();
                            imagesName.clear();

                            wallpaperAdapter.notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
        }

        final AlertDialog alert = builder.create();

        // The dialog buttons only exist once the dialog has been created and shown, so their text
        // colour is set inside onShow rather than before show().
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.dialogButtonColor));
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dialogButtonColor));
            }
        });

        alert.show();
    }
}

/*
 * Hosts one fragment at a time in R.id.container and swaps between Home and Favourites from the
 * options menu. show() is the single path for every switch. It is a replace transaction, so the
 * container never holds both fragments.
 */
package suma.wallpapers.collection.ultrahd.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import suma.wallpapers.collection.ultrahd.android.Fragments.FavouritWallpaperFragment;
import suma.wallpapers.collection.ultrahd.android.Fragments.HomeWallpaperFragment;

/**
 * Shows Home at start; the action bar switches the container between Home and Favourites, each
 * time with a new fragment so that Favourites reads the table afresh.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On re-creation the fragment manager restores the previous fragment itself. Showing Home
        // here again would throw that restored fragment away and start Home over.
        if (savedInstanceState == null) {
            show(new HomeWallpaperFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.home:
                show(new HomeWallpaperFragment());
                return true;
            case R.id.favourites:
                show(new FavouritWallpaperFragment());
                return true;
            default:
                // Any other menu id falls through to the superclass, so it can still be handled
                // elsewhere, for example by a fragment's own menu.
                return super.onOptionsItemSelected(item);
        }
    }

    private void show(Fragment fragment) {
        // commit() is asynchronous, so the new fragment appears only after the main looper runs.
        // This is why the tests idle the looper after a menu click.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}

/*
 * Runs MainActivity under Robolectric against a ThemeServer on a free loopback port. The JVM's
 * http.proxyHost and http.proxyPort send every HTTP request there, whatever host the URL names.
 * Each test gets a fresh server in startHost, which stopHost stops again. launch waits for the
 * spinner to reach GONE before any assertion runs. idleUntil alternates real sleeps, for network
 * threads, with advancing the paused main looper, for the callbacks posted back to it. The counts
 * asserted below come from the folder stubs/server/wallpapers: City has two images and Nature has
 * three.
 */
package suma.wallpapers.collection.ultrahd.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ThemeServer;
import suma.wallpapers.collection.ultrahd.android.utils.DataBase;

/** Starts the app in its host, with the stand-in wallpaper host reached through the proxy settings. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    ThemeServer host;
    MainActivity activity;

    @Before
    public void startHost() throws Exception {
        // Port 0 lets the OS pick a free port so runs do not collide. port() then reports the port
        // actually bound.
        host = new ThemeServer(0, Paths.get("stubs/server/wallpapers"));
        proxyTo(host.port());
    }

    @After
    public void stopHost() {
        host.stop();
    }

    static void proxyTo(int port) {
        // These are JVM-wide system properties, so every test, launchAgainst included, overwrites
        // them before launching.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    MainActivity launch() throws InterruptedException {
        activity = Robolectric.setupActivity(MainActivity.class);
        // The spinner turning GONE signals that the fetch has finished, whether it succeeded or
        // failed, as the error tests also check.
        idleUntil(() -> activity.findViewById(R.id.rotateloading).getVisibility() == View.GONE);
        return activity;
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds in all. On timeout it returns quietly
        // and leaves the caller's assertion to report the failure.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // A last 100 ms of looper time drains callbacks posted around the moment the condition
        // became true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsOneRowPerCategoryOfTheHost() throws Exception {
        launch();
        RecyclerView rows = activity.findViewById(R.id.recyclerViewid);
        // There are two rows because the folder holds two category folders. ThemeServer lists them
        // sorted, so City comes before Nature.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("City", text(rows.getChildAt(0), R.id.category));
        assertEquals("Nature", text(rows.getChildAt(1), R.id.category));
        RecyclerView city = rows.getChildAt(0).findViewById(R.id.wallpapers);
        assertEquals(2, city.getAdapter().getItemCount());
        assertEquals("Bridge", text(city.getChildAt(0), R.id.name));
        ImageView thumbnail = city.getChildAt(0).findViewById(R.id.thumbnail);
        // The thumbnail arrives later through the shared Volley queue, so it needs a wait of its
        // own.
        idleUntil(() -> thumbnail.getDrawable() != null);
        assertNotNull(thumbnail.getDrawable());
        assertEquals(3, ((RecyclerView) rows.getChildAt(1).findViewById(R.id.wallpapers)).getAdapter().getItemCount());
    }

    @Test
    public void homeShowsEachCategoryOnceWhenItsViewIsMadeAgain() throws Exception {
        launch();
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Detach and attach destroy and rebuild the fragment's view while keeping the same
        // fragment instance. The row count must stay at two, not grow to four.
        activity.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        idleUntil(() -> activity.findViewById(R.id.rotateloading).getVisibility() == View.GONE);
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerViewid)).getAdapter().getItemCount());
    }

    void launchAgainst(int status, String reply) throws Exception {
        // This server answers every path with the same status and body, so the theme list fails in
        // the same way as any other request.
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", exchange -> {
            // The length sent is reply.length(), a character count, which equals the byte count
            // for ASCII replies like the ones these tests pass.
            exchange.sendResponseHeaders(status, reply.length());
            exchange.getResponseBody().write(reply.getBytes());
            exchange.close();
        });
        broken.start();
        try {
            proxyTo(broken.getAddress().getPort());
            launch();
            assertEquals(View.GONE, activity.findViewById(R.id.rotateloading).getVisibility());
            // A null adapter means the row list was never set up.
            assertNull(((RecyclerView) activity.findViewById(R.id.recyclerViewid)).getAdapter());
        } finally {
            // stop(0) returns without waiting for open exchanges. The proxy properties keep this
            // port until the next startHost overwrites them.
            broken.stop(0);
        }
    }

    @Test
    public void aReplyThatFailsToParseStopsTheSpinnerAndShowsNoRows() throws Exception {
        launchAgainst(200, "not json");
    }

    @Test
    public void aServerErrorStopsTheSpinnerAndSaysSo() throws Exception {
        launchAgainst(500, "error");
        // Only the server-error case checks the toast text. The parse-failure test asserts just
        // the stopped spinner and the missing adapter.
        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());
    }

    static void tap(View view) {
        view.performClick();
        // idle() runs the work the click posted, such as toasts and adapter updates, without
        // advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    RecyclerView openFavourites() throws InterruptedException {
        // The click goes through the activity's menu, so the replace in MainActivity.show is
        // exercised just as a user tap would.
        shadowOf(activity).clickMenuItem(R.id.favourites);
        idleUntil(() -> activity.findViewById(R.id.recyclerViewGridfev) != null);
        return activity.findViewById(R.id.recyclerViewGridfev);
    }

    AlertDialog deleteAll() {
        shadowOf(activity).clickMenuItem(R.id.delete);
        // ShadowDialog.getLatestDialog() is null while no dialog has been shown, and the
        // empty-table case relies on that.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aTapInHomeSavesAFavouriteOnceAndATapInFavouritesRemovesIt() throws Exception {
        launch();
        RecyclerView city = ((RecyclerView) activity.findViewById(R.id.recyclerViewid)).getChildAt(0).findViewById(R.id.wallpapers);
        tap(city.getChildAt(0));
        assertEquals("Added to Favourites", ShadowToast.getTextOfLatestToast());
        tap(city.getChildAt(0));
        assertEquals("Already in Favourites", ShadowToast.getTextOfLatestToast());
        // City's second wallpaper is saved as well. Favourites then holds two, newest first:
        // Night, then Bridge.
        tap(city.getChildAt(1));

        RecyclerView grid = openFavourites();
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Night", text(grid.getChildAt(0), R.id.name));
        // Tapping in the grid removes Night from both the table and the adapter, leaving only
        // Bridge's URL.
        tap(grid.getChildAt(0));
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(Arrays.asList("http://www.wallpaper-host.example/City/Carl/Bridge.png"), new DataBase(activity).getImagesUrls());
    }

    @Test
    public void deleteAllRefusesAnEmptyTableAndClearsOnlyOnYes() throws Exception {
        launch();
        openFavourites();
        // With the table empty, delete shows only the toast and no dialog.
        assertNull(deleteAll());
        assertEquals("Nothing Found", ShadowToast.getTextOfLatestToast());

        // The row is written straight to the table, so Favourites is opened again to build a fresh
        // fragment that reads it.
        new DataBase(activity).addUrl("thumb", "url", "author", "name");
        RecyclerView grid = openFavourites();
        // The negative button keeps both the row and the grid item. The positive button below then
        // empties both.
        tap(deleteAll().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(1, new DataBase(activity).getImagesCount());
        assertEquals(1, grid.getAdapter().getItemCount());
        tap(deleteAll().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(0, new DataBase(activity).getImagesCount());
        assertEquals(0, grid.getAdapter().getItemCount());
    }
}

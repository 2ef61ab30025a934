/*
 * Checks DataBase against the Robolectric application context. addUrl refuses a second row whose
 * image URL is already saved, even when the other fields differ. The four getters return parallel
 * lists, newest first. deleteImage removes one row by URL and deleteAllImages removes them all.
 */
package suma.wallpapers.collection.ultrahd.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {

    @Test
    public void storesFavouritesNewestFirstAndDeletesThem() {
        DataBase dataBase = new DataBase(RuntimeEnvironment.getApplication());
        assertTrue(dataBase.addUrl("t1", "u1", "a1", "n1"));
        assertTrue(dataBase.addUrl("t2", "u2", "a2", "n2"));
        assertTrue(dataBase.addUrl("t3", "u3", "a3", "n3"));
        // u2 comes back with a new thumb, author and name but still counts as a duplicate, so the
        // count stays at 3.
        assertFalse(dataBase.addUrl("t4", "u2", "a4", "n4"));
        assertEquals(3, dataBase.getImagesCount());

        // A fresh instance shows the rows are read back from the stored table rather than from the
        // writer object.
        DataBase snapshot = new DataBase(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("u3", "u2", "u1"), snapshot.getImagesUrls());
        assertEquals(Arrays.asList("t3", "t2", "t1"), snapshot.getThumburl());
        assertEquals(Arrays.asList("a3", "a2", "a1"), snapshot.getImagesAuthor());
        assertEquals(Arrays.asList("n3", "n2", "n1"), snapshot.getImagesName());

        dataBase.deleteImage("u2");
        assertEquals(Arrays.asList("u3", "u1"), new DataBase(RuntimeEnvironment.getApplication()).getImagesUrls());

        dataBase.deleteAllImages();
        assertEquals(0, dataBase.getImagesCount());
    }
}

/*
 * Runs against an in-memory Room database. A product inserted into the cart must appear in the
 * cart list, and the favourites Flowable must emit again after the insert. The subscription is
 * made before the insert, so its first emission is the empty list and its second holds the new
 * row.
 */
package com.melranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.room.Room;

import com.melranor.screens.catalog.item.BaseProduct;
import com.melranor.screens.catalog.item.Type;
import com.melranor.screens.product.components.ProductDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.reactivex.subscribers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {
    @Test
    public void cartRowsAreStoredAndFavouritesAreObserved() throws Exception {
        // Main-thread queries are allowed because the test calls the DAO directly on its own
        // thread.
        AppDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
        ProductDao dao = db.getCartDao();
        TestSubscriber<List<BaseProduct>> favourites = dao.getAllFavouritesItems(true).test();
        // The initial emission is empty, so the database starts with no favourites.
        assertTrue(favourites.awaitCount(1).values().get(0).isEmpty());

        BaseProduct product = new BaseProduct(Type.TYPE_PRODUCT, "101");
        product.title = "Яблоки, 1 кг";
        product.count = 2;
        product.isFavourite = true;
        dao.insertItem(product);

        List<BaseProduct> cart = dao.getAllItemsSimple();
        assertEquals(1, cart.size());
        assertEquals("101", cart.get(0).id);
        assertEquals(2, cart.get(0).count);
        // Room runs the observed query again after the write. If no second emission arrives within
        // awaitCount's wait, values().get(1) fails the test.
        favourites.awaitCount(2);
        assertEquals("Яблоки, 1 кг", favourites.values().get(1).get(0).title);
        db.close();
    }
}

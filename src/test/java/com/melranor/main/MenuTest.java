/*
 * Opens the menu tab as a returning user in Moscow and checks the config's item titles, the guest
 * account row and the region row. It then checks that the region row, the account row and the
 * second item each open their own screen.
 */
package com.melranor.main;

import static com.melranor.AppRun.current;
import static com.melranor.main.MainScreenTest.*;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.melranor.AppRun;
import com.melranor.activity.MainActivity;
import com.melranor8166.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The side menu from the config's other screens, with the account row and the region row. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Compared with assertEquals against the items layout's texts, so order and count must match
     * exactly.
     */
    private static final List<String> ITEMS = Arrays.asList("Каталог", "Магазины", "История заказов", "Новости", "Статьи",
            "Бонусная программа", "Обратная связь", "Оставить заявку", "О доставке", "Позвонить нам", "Условия использования");

    @Test
    public void menuListsTheConfigsItemsTheAccountAndTheCurrentRegion() throws Exception {
        MainActivity main = startReturning();
        tab(main, 4);
        await(() -> AppRun.texts(main.findViewById(R.id.region_layout)).equals(Arrays.asList("Ваш город", "Москва, Россия")));
        assertEquals(ITEMS, AppRun.texts(main.findViewById(R.id.items_layout)));
        assertEquals(Arrays.asList("Личный кабинет", "Войдите или зарегистрируйтесь"), AppRun.texts(main.findViewById(R.id.account_layout)));
        // The row does nothing until the menu's region list has arrived; a user taps again.
        await(() -> {
            // Each pass taps the row and runs the looper for 200 ms, so the retries stop as soon
            // as the region screen is current and laid out.
            main.findViewById(R.id.region_layout).performClick();
            idle(200);
            return current(main) != null && "ChooseRegionFragment".equals(current(main).getClass().getSimpleName()) && current(main).getView() != null;
        });
        // The region list fills after the screen opens, so its entries are awaited.
        await(() -> AppRun.texts(current(main).requireView()).containsAll(Arrays.asList("Москва, Россия", "Санкт-Петербург, Россия", "Казань, Республика Татарстан, Россия")));
        // Each open leaves the menu, so the tab is selected again before the next row is tapped.
        tab(main, 4);
        assertEquals("LoginFragment", open(main, main.findViewById(R.id.account_layout)));
        tab(main, 4);
        assertEquals("AddressPointsFragment", open(main, ((ViewGroup) main.findViewById(R.id.items_layout)).getChildAt(1)));
    }
}

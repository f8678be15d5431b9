package com.melranor.main;

import static com.melranor.AppRun.current;
import static com.melranor.main.MainScreenTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.melranor.activity.MainActivity;
import com.melranor8166.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The bottom tabs from the config's navbar, their badges from the Room cart, and the cart price bar. */
@RunWith(RobolectricTestRunner.class)
public class BottomBarTest {

    @Test
    public void tabsRunTheConfigsActionsAndBadgesFollowTheCart() throws Exception {
        MainActivity main = startReturning();
        BottomNavigationView nav = main.findViewById(R.id.bottomNavigationView);
        List<String> titles = new ArrayList<>();
        List<String> screens = new ArrayList<>();
        for (int i = 0; i < nav.getMenu().size(); i++) {
            titles.add(nav.getMenu().getItem(i).getTitle().toString());
            tab(main, i);
            screens.add(current(main).getClass().getSimpleName());
            assertTrue(nav.getMenu().getItem(i).isChecked());
        }
        assertEquals(Arrays.asList("Главная", "Каталог", "Корзина", "Избранное", "Ещё"), titles);
        assertEquals(Arrays.asList("LaunchFragment", "CatalogFragment", "CartFragment", "FavouritesFragment", "MenuFragment"), screens);
        assertEquals(null, badge(main, 2));
        buy(main, 0);
        await(() -> "1".equals(badge(main, 2)));
        View feed = block(main, 8);
        open(main, ((RecyclerView) feed.findViewById(R.id.inner_recycler_view)).findViewHolderForAdapterPosition(1).itemView);
        await(() -> main.findViewById(R.id.fav_button) != null && main.findViewById(R.id.fav_button).isShown());
        main.findViewById(R.id.fav_button).performClick();
        await(() -> "1".equals(badge(main, 3)));
        assertEquals("1", badge(main, 2));
    }

    /** A returning user's cart tab holding one kilo of apples (the catalog's first product), its bar shown. */
    static MainActivity cartOfOneApple() throws Exception {
        MainActivity main = startReturning();
        buy(main, 0);
        tab(main, 2);
        await(() -> main.findViewById(R.id.bottomBar).isShown() && price(main).contains("120"));
        return main;
    }

    /** Taps the apples row's plus once the row shows, as a user does, and waits for each new sum until the given one. */
    static void plusTo(MainActivity main, int total) {
        for (int sum = 240; sum <= total; sum += 120) {
            await(() -> main.findViewById(R.id.cartRecyclerView).findViewById(R.id.stepper_plus_button) != null);
            main.findViewById(R.id.cartRecyclerView).findViewById(R.id.stepper_plus_button).performClick();
            String shown = String.valueOf(sum);
            await(() -> price(main).contains(shown));
        }
    }

    @Test
    public void cartBarOpensCheckoutOnlyFromTheShopsMinimumSum() throws Exception {
        MainActivity main = cartOfOneApple();
        assertEquals("Ошибка|Минимальная сумма заказа — RUB500.00|ОК", open(main, main.findViewById(R.id.checkoutButton)));
        plusTo(main, 600);
        assertEquals("NewProcedureCheckoutFragment", open(main, main.findViewById(R.id.checkoutButton)));
    }

    @Test
    public void promoShowsItsSumBesideTheStruckFullSumAndThatSumMeetsTheMinimum() throws Exception {
        MainActivity main = cartOfOneApple();
        plusTo(main, 600);
        // 600 less 10 % is 540: still enough for Moscow's 500.
        // A cart refresh still under way resets the field to the stored code (none): type it again, as a user would.
        EditText code = ((TextInputLayout) main.findViewById(R.id.textInputLayout)).getEditText();
        await(() -> {
            if (code.getText().length() == 0) {
                code.setText("PROMO10");
                main.findViewById(R.id.applyButton).performClick();
            }
            return price(main).contains("540");
        });
        assertTrue(main.findViewById(R.id.oldPriceTextView).isShown());
        assertTrue(((TextView) main.findViewById(R.id.oldPriceTextView)).getText().toString().contains("600"));
        assertEquals("NewProcedureCheckoutFragment", open(main, main.findViewById(R.id.checkoutButton)));
    }

    /** Buys the offers feed's product at the position from the main screen, with its buy button. */
    static void buy(MainActivity main, int position) {
        RecyclerView feed = block(main, 8).findViewById(R.id.inner_recycler_view);
        feed.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.stepper_main_button).performClick();
    }

    static String price(MainActivity main) {
        return ((TextView) main.findViewById(R.id.priceTextView)).getText().toString();
    }

    /** The text of the tab's badge, or null while it is hidden. */
    static String badge(MainActivity main, int tab) {
        ViewGroup item = (ViewGroup) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.bottomNavigationView)).getChildAt(0)).getChildAt(tab);
        TextView count = item.findViewById(R.id.notifications_badge);
        View badge = item.getChildAt(item.getChildCount() - 1);
        return badge.getVisibility() == View.VISIBLE ? count.getText().toString() : null;
    }
}

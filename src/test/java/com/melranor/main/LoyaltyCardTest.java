/*
 * Checks the loyalty card page in the main screen's header pager, reusing MainScreenTest's static
 * helpers for starting as a returning user, clicking, waiting and logging in. One test covers a
 * user with no profile, whose card leads to a promo page whose options open other screens. One
 * logs in and checks the card's bonuses, discount and barcode, and the window brightness that
 * follows the flip. One turns the promo page off through reflection and then shares the config's
 * text through a registered messenger. The card is looked up again after each navigation, because
 * card() waits for the pager to hold the tagged page.
 */
package com.melranor.main;

import static com.melranor.AppRun.current;
import static com.melranor.main.MainScreenTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melranor.AppRun;
import com.melranor.ReferenceApplication;
import com.melranor.activity.MainActivity;
import com.melranor.configModel.modelItems.AppInfo;
import com.melranor.custom_views.viewpagers.CardPagerAdapter;
import com.melranor8166.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

/** The loyalty card slider in the main screen's header, and the promo page it leads to. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyCardTest {

    @Test
    public void withoutAProfileTheCardLeadsToThePromoPageWhoseOptionsRunTheirActions() throws Exception {
        MainActivity main = startReturning();
        View card = card(main);
        assertEquals("Войдите, чтобы получить карту", text(card, R.id.actionTextView));
        assertEquals(View.GONE, card.findViewById(R.id.countTextView).getVisibility());
        assertEquals("PromoPageFragment", open(main, card));
        View page = current(main).requireView();
        assertEquals(Arrays.asList("Станьте участником бонусной программы", "Бонусы за каждую покупку", "Скидки для участников",
                "Карта действует во всех магазинах", "Зарегистрироваться"), AppRun.texts(page));
        RecyclerView options = page.findViewById(R.id.options_promo);
        // The promo page's options form a RecyclerView; the option at adapter position 2 is
        // expected to lead to the shop list.
        assertEquals("AddressPointsFragment", open(main, options.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.text_option)));
        // card() goes through block(), which taps the first tab when another screen is current. So
        // this step leaves the shop list, returns to the main screen and reopens the promo page
        // before its register button is tried.
        open(main, card(main));
        assertEquals("LoginFragment", open(main, main.findViewById(R.id.register_promo)));
    }

    @Test
    public void withAStoredProfileTheCardShowsBonusesDiscountAndBarcodeAndFlipsOnTap() throws Exception {
        MainActivity main = startReturning();
        // The expected bonus count is whatever the account screen showed at login, since orders
        // placed by earlier tests in the same JVM change it.
        String bonuses = logIn(main);
        View card = card(main);
        // The card fills in after the profile is stored, so its count is awaited rather than read
        // at once.
        await(() -> bonuses.equals(text(card, R.id.countTextView)));
        assertEquals("5 %", text(card, R.id.countDiscountTextView));
        assertEquals("Нажмите, чтобы показать штрихкод", text(card, R.id.actionTextView));
        assertEquals(View.GONE, card.findViewById(R.id.qrCodeBackground).getVisibility());
        ViewFlipper flipper = card.findViewById(R.id.viewFlipper);
        card.performClick();
        // The app handles the tap after a delay, so the main looper's clock is moved on 300 ms
        // before the flipper is read.
        idle(300);
        assertEquals(1, flipper.getDisplayedChild());
        // The barcode loads once the back side is laid out.
        await(() -> ((ImageView) card.findViewById(R.id.barcodeImageView)).getDrawable() != null);
        // While the barcode side shows, the window's brightness is forced to full. Flipping back
        // restores BRIGHTNESS_OVERRIDE_NONE, the system's own level.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, main.getWindow().getAttributes().screenBrightness, 0);
        card.performClick();
        idle(300);
        assertEquals(0, flipper.getDisplayedChild());
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, main.getWindow().getAttributes().screenBrightness, 0);
    }

    @Test
    public void withThePromoPageOffTheCardOpensLoginAndTheSharePageSharesTheConfigsText() throws Exception {
        MainActivity main = startReturning();
        // Reflection writes the isShowPromoPage field of the AppInfo in the already loaded config,
        // turning the promo page off for this application instance. The card is then expected to
        // go straight to login.
        Field promo = AppInfo.class.getDeclaredField("isShowPromoPage");
        promo.setAccessible(true);
        promo.setBoolean(ReferenceApplication.getInstance().getConfigProvider().getConfig().getSettings().getAppInfo(), false);
        assertEquals("LoginFragment", open(main, card(main)));
        // A messenger on the device takes the text.
        ResolveInfo messenger = new ResolveInfo();
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = "messenger";
        messenger.activityInfo.name = "messenger.Share";
        // startReturning makes intents that no activity takes fail to start. The share intent
        // therefore needs an activity registered for ACTION_SEND with text/plain before the share
        // page is tapped.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), messenger);
        ViewPager pager = block(main, 0).getRootView().findViewById(R.id.viewPager);
        View share = null;
        // The share page is the pager child that holds a textView5; if several do, the last one
        // found is kept.
        for (int i = 0; i < pager.getChildCount(); i++) if (pager.getChildAt(i).findViewById(R.id.textView5) != null) share = pager.getChildAt(i);
        share.performClick();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Скачайте приложение «Магазин» и получайте бонусы за покупки!", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The card page of the slider in the main screen's header, once the pager has it. */
    static View card(MainActivity main) {
        View root = block(main, 0).getRootView();
        // The pager adds its pages later than the block appears, so both the pager and the page
        // tagged FLIP_CARD_TAG are awaited before the lookup.
        await(() -> root.findViewById(R.id.viewPager) != null && root.findViewById(R.id.viewPager).findViewWithTag(CardPagerAdapter.FLIP_CARD_TAG) != null);
        return root.findViewById(R.id.viewPager).findViewWithTag(CardPagerAdapter.FLIP_CARD_TAG);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}

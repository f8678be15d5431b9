/*
 * Tests the content screens reached from the "more" tab of the bottom bar: feedback and post
 * forms, their validation, the server's answer and the follow-up action, and the news and article
 * lists with their records. Form fields are found by their TextInputLayout hint, and each tap runs
 * the click and then a second of main-looper time. Sent forms are checked in
 * StubServer.startOnce().submissions(), and names made unique with System.nanoTime let a test find
 * only its own submission. The helpers are public static so other tests can reuse them.
 */
package com.melranor.content;

import static com.melranor.AppRun.withText;
import static com.melranor.AppRun.current;
import static com.melranor.AppRun.startReturning;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.melranor.AppRun;
import com.melranor.activity.MainActivity;
import com.melranor8166.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    @Test
    public void feedbackFormIsSentAndTheShopKeepsIt() throws Exception {
        MainActivity main = startReturning();
        openMenuItem(main, "Обратная связь");
        // The nanoTime suffix makes the name unique, so a contains check on the submissions
        // matches only this form.
        String name = "Ирина " + System.nanoTime();
        type(main, "Ваше имя", name);
        type(main, "E-mail для ответа", "irina@example.ru");
        type(main, "Сообщение", "Привезите, пожалуйста, больше груш");
        tap(main.findViewById(R.id.sendButton));
        // The dialog shows the app's accepted message after the form is sent.
        assertEquals(main.getString(R.string.feedback_accepted), dialogMessage());
        assertTrue(StubServer.startOnce().submissions().contains(name));
    }

    @Test
    public void aFormWithARequiredFieldLeftEmptyIsNotSent() throws Exception {
        MainActivity main = startReturning();
        openMenuItem(main, "Обратная связь");
        String name = "Олег " + System.nanoTime();
        type(main, "Ваше имя", name);
        type(main, "E-mail для ответа", "oleg@example.ru");
        tap(main.findViewById(R.id.sendButton));
        // The message field is left empty, so the form is rejected locally with a toast.
        assertEquals(main.getString(R.string.check_input_data), latestToast());

        // The post form is also missing required fields: the date and the kind.
        openMenuItem(main, "Оставить заявку");
        type(main, "Имя", name);
        type(main, "Телефон", "+7 900 123-45-67");
        tap(main.findViewById(R.id.sendButton));
        assertEquals(main.getString(R.string.check_input_data), latestToast());
        // Neither form reached the server.
        assertFalse(StubServer.startOnce().submissions().contains(name));
    }

    @Test
    public void postFormIsSentToItsResponseUrlAndItsFollowUpActionRuns() throws Exception {
        MainActivity main = startReturning();
        openMenuItem(main, "Оставить заявку");
        assertEquals("Заявка", String.valueOf(main.getSupportActionBar().getTitle()));
        String name = "Анна " + System.nanoTime();
        type(main, "Имя", name);
        type(main, "Телефон", "+7 900 123-45-67");
        // The date is typed as text into its field.
        type(main, "Дата праздника", "15.06.2030");
        // Tapping the kind field opens a list dialog, from which the basket is chosen.
        tap(field(main, "Что приготовить"));
        choose("Фруктовая корзина");
        tap(main.findViewById(R.id.sendButton));
        assertEquals("Заявка принята. Менеджер перезвонит, чтобы уточнить детали.", dialogMessage());
        // After the success dialog, the form's follow-up action opens LaunchFragment.
        assertTrue(AppRun.idleUntil(() -> "LaunchFragment".equals(current(main).getClass().getSimpleName()), AppRun.WAIT));
        String kept = StubServer.startOnce().submissions();
        // The chosen kind is sent as a JSON field beside the name.
        assertTrue(kept.contains(name) && kept.contains("\"kind\":\"Фруктовая корзина\""));
    }

    @Test
    public void postFormRefusedByTheServerShowsItsMessageAndRunsNoAction() throws Exception {
        MainActivity main = startReturning();
        openMenuItem(main, "Оставить заявку");
        type(main, "Имя", "Пётр");
        // A short phone number is refused by the server, whose message is shown in the dialog.
        type(main, "Телефон", "123");
        type(main, "Дата праздника", "01.06.2030");
        type(main, "Что приготовить", "Кофе-брейк");
        tap(main.findViewById(R.id.sendButton));
        assertEquals("Неверный номер телефона", dialogMessage());
        // With the request refused, no follow-up action runs and the form stays open.
        assertEquals("PostFormFragment", current(main).getClass().getSimpleName());
    }

    @Test
    public void newsListOpensARecordWhoseReadMoreOpensItsPage() throws Exception {
        MainActivity main = startReturning();
        openMenuItem(main, "Новости");
        View first = await(() -> withText(main.getWindow().getDecorView(), "Кофе с собой теперь и в Петербурге"));
        // The record tapped first must be listed above the second record.
        assertTrue(AppRun.texts(main.getWindow().getDecorView()).indexOf("Неделя фруктов")
                > AppRun.texts(main.getWindow().getDecorView()).indexOf("Кофе с собой теперь и в Петербурге"));
        tap(first);
        // The body is filled after the record loads, so the wait goes on until it has text.
        TextView body = await(() -> {
            TextView v = main.findViewById(R.id.bodyTextView);
            return v != null && v.getText().length() > 0 ? v : null;
        });
        assertEquals("Заказывайте в приложении и забирайте без очереди.", body.getText().toString().trim());
        assertEquals("Кофе с собой теперь и в Петербурге", ((TextView) main.findViewById(R.id.titleTextView)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.dateTextView)).getText().toString().contains("2024"));
        // The read-more button opens the record's page in WebStaticFragment, whose WebView is
        // checked for the page address.
        tap(main.findViewById(R.id.showMoreButton));
        assertTrue(AppRun.idleUntil(() -> "WebStaticFragment".equals(current(main).getClass().getSimpleName()), AppRun.WAIT));
        assertEquals("http://127.0.0.1/pages/n3", ((android.webkit.WebView) main.findViewById(R.id.webView)).getUrl());
    }

    @Test
    public void articlesAreListedAndTheirRecordHasNoReadMore() throws Exception {
        MainActivity main = startReturning();
        openMenuItem(main, "Статьи");
        tap(await(() -> withText(main.getWindow().getDecorView(), "Как выбрать спелые яблоки")));
        await(() -> {
            TextView v = main.findViewById(R.id.bodyTextView);
            return v != null && v.getText().toString().contains("Спелое яблоко упругое") ? v : null;
        });
        // Articles hide the read-more button.
        assertEquals(View.GONE, main.findViewById(R.id.showMoreButton).getVisibility());
    }

    // ---- the user's moves ----

    /** Opens the "more" tab of the bottom bar and taps the menu item. */
    public static void openMenuItem(MainActivity main, String item) {
        BottomNavigationView nav = main.findViewById(R.id.bottomNavigationView);
        // The bar's first child holds the item views; the last of them, at menu size minus one, is
        // the "more" tab.
        tap(((ViewGroup) nav.getChildAt(0)).getChildAt(nav.getMenu().size() - 1));
        tap(await(() -> withText(main.getWindow().getDecorView(), item)));
    }

    /** Taps the view (or its nearest clickable parent) and lets posted and delayed work run. */
    public static void tap(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        // Climbs to the first clickable ancestor before clicking, then lets a second of posted and
        // delayed work run.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static void type(MainActivity main, String hint, String text) {
        // Waits for the field through field before setting its text.
        field(main, hint).setText(text);
    }

    /** The input of the form field with this hint, once the form shows it. */
    public static EditText field(MainActivity main, String hint) {
        // Polls until a visible TextInputLayout with this hint exists, then returns its input.
        return await(() -> {
            TextInputLayout layout = withHint(main.getWindow().getDecorView(), hint);
            return layout == null ? null : layout.getEditText();
        });
    }

    static TextInputLayout withHint(View v, String hint) {
        // Invisible subtrees are skipped, so fields of a screen that is hidden are never matched.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextInputLayout && hint.contentEquals(((TextInputLayout) v).getHint())) return (TextInputLayout) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextInputLayout found = withHint(((ViewGroup) v).getChildAt(i), hint);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Picks the item of the list dialog on top. */
    public static void choose(String item) {
        // Waits until the newest dialog is an AlertDialog that is showing, then takes its list.
        ListView list = await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof androidx.appcompat.app.AlertDialog && d.isShowing() ? ((androidx.appcompat.app.AlertDialog) d).getListView() : null;
        });
        int i = 0;
        while (!list.getAdapter().getItem(i).toString().startsWith(item)) i++;
        list.performItemClick(null, i, i);
        // Lets the choice's click and any follow-up work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static <T> T await(java.util.function.Supplier<T> what) {
        // A one-element array keeps the supplier's last value, since the lambda cannot assign a
        // local; that value is returned once it is not null.
        Object[] found = new Object[1];
        assertTrue("not shown in time", AppRun.idleUntil(() -> (found[0] = what.get()) != null, AppRun.WAIT));
        @SuppressWarnings("unchecked") T t = (T) found[0];
        return t;
    }

    public static String dialogMessage() {
        // Waits for the newest showing dialog and reads its android.R.id.message view.
        TextView message = await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? (TextView) d.findViewById(android.R.id.message) : null;
        });
        return message.getText().toString();
    }

    static String latestToast() {
        // String.valueOf turns a missing toast into the text "null", so the comparison fails with
        // a readable value.
        return String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Robolectric tests that drive the main screen's toolbar menu and check what each entry leads to:
 * the video quality popup, the upgrade screen, the store rating link and the feedback mail. Each
 * test starts from Screens.launch, picks an entry through choose, and then reads the outcome from
 * shared preferences, the navigation host's current fragment, or Robolectric's record of started
 * activities. Relaunching resets the app singletons, so any premium flag has to be set after the
 * launch it applies to.
 */
package com.pelrorel.photomovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    @Test
    public void settingsAsksForPremiumBefore1080p() {
        MainActivity activity = Screens.launch();
        choose(activity, R.id.menu_item_settings);
        // Settings shows its choices in a PopupWindow, so the test takes it from the application
        // shadow rather than from the view tree.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // The last half of this test shows that row 1 is the choice that ends up saving 1080.
        settingRow(popup, 1).performClick();
        Screens.idle();
        assertFalse(popup.isShowing());
        assertTrue(Screens.current(activity) instanceof UpgradeFragment);
        // Without premium, the tap navigates to the upgrade screen and saves nothing.
        // savedResolution still reads 720 whether that value was stored or the key is absent.
        assertEquals(720, savedResolution(activity));

        activity = Screens.launch();
        // This is set after the second launch, because launch clears the AppSession instance.
        AppSession.getInstance(activity).isPremium = true;
        choose(activity, R.id.menu_item_settings);
        popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        settingRow(popup, 1).performClick();
        // With premium, the choice is not written when it is tapped, only once the popup is
        // dismissed.
        assertEquals(720, savedResolution(activity));
        popup.dismiss();
        assertEquals(1080, savedResolution(activity));
    }

    @Test
    public void upgradeFailsHereAndOnlyACompletedPurchaseMakesThePremium() throws Exception {
        MainActivity activity = Screens.launch();
        choose(activity, R.id.menu_item_premium);
        UpgradeFragment upgrade = (UpgradeFragment) Screens.current(activity);
        // Both the purchase and restore buttons must end in the purchase_fail toast. The toast
        // record is reset on each pass so the wait sees this button's toast and not the previous
        // one.
        for (int button : new int[]{R.id.button_purchase, R.id.text_view_restore}) {
            ShadowToast.reset();
            upgrade.getView().findViewById(button).performClick();
            // The failure comes back from off the main thread, so the test polls with idleUntil
            // instead of a single idle.
            Screens.idleUntil(() -> activity.getString(R.string.purchase_fail).equals(ShadowToast.getTextOfLatestToast()));
            // The progress overlay has to be hidden again after a failure, or the screen would
            // stay blocked.
            assertEquals(View.INVISIBLE, upgrade.getView().findViewById(R.id.constraint_layout_progress).getVisibility());
        }
        assertFalse(AppSession.getInstance(activity).isPremium);

        // The completion callback is called directly with success. Only this path turns on
        // premium, and it persists the flag under the "AppSession" preferences file.
        upgrade.inAppPurchaseDidComplete(true, 0);
        Screens.idle();
        assertTrue(activity.getSharedPreferences("AppSession", 0).getBoolean(AppSession.KEY_PREMIUM, false));
        assertTrue(Screens.current(activity) instanceof MainFragment);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // After the purchase, the premium entry is no longer in the toolbar menu.
        assertNull(toolbar.getMenu().findItem(R.id.menu_item_premium));
        Screens.openMovieScreen(activity, Screens.photo(40, 60), Screens.photo(40, 60));
        // A premium user opening the movie screen gets no banner, so the static field stays null.
        assertNull(PhotoMovieFragment.AD_VIEW_BANNER);
    }

    @Test
    public void rateOpensTheStoreOrElseTheWebPage() {
        MainActivity activity = Screens.launch();
        String web = "https://play.google.com/store/apps/details?id=com.pelrorel.photomovie";
        String store = "market://details?id=com.pelrorel.photomovie";
        // Only the web address resolves here, so the rate entry falls back to it.
        answer(activity, web);
        choose(activity, R.id.menu_item_rate);
        assertEquals(Uri.parse(web), shadowOf(activity).getNextStartedActivity().getData());

        // Once the market address also resolves, the rate entry opens it instead of the web page.
        answer(activity, store);
        choose(activity, R.id.menu_item_rate);
        assertEquals(Uri.parse(store), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void feedbackWritesTheDeviceIntoTheMail() {
        MainActivity activity = Screens.launch();
        choose(activity, R.id.menu_item_feedback);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The feedback entry starts a chooser, and the mail intent sits inside it under
        // EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The address, subject and body all travel inside one mailto URI, so MailTo splits them
        // apart.
        MailTo mailTo = MailTo.parse(mail.getData().toString());
        assertEquals("feedback@mail.example", mailTo.getTo());
        assertEquals("My Feedback - SlideShow", mailTo.getSubject());
        String body = mailTo.getBody();
        assertTrue(body.contains(Build.BRAND + " " + Build.MODEL));
        assertTrue(body.contains("Android OS: " + Build.VERSION.RELEASE));
    }

    /** Chooses an item of the main screen's menu, as a tap in its submenu does. */
    private static void choose(MainActivity activity, int itemId) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // This fails fast if the entry is hidden, for example the premium entry after a purchase,
        // instead of silently doing nothing.
        assertNotNull(toolbar.getMenu().findItem(itemId));
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        // Menu actions post navigation and dialogs to the main looper, so the looper is run before
        // any assertion.
        Screens.idle();
    }

    /** Lets an app answer views of this address. */
    private static void answer(MainActivity activity, String address) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.viewer";
        info.activityInfo.name = "Viewer";
        // Registers an activity for ACTION_VIEW on exactly this URI, so resolving that intent
        // succeeds. The package and class names can be anything.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(address)), info);
    }

    private static View settingRow(PopupWindow popup, int position) {
        RecyclerView list = popup.getContentView().findViewById(R.id.recycler_view_video_quality);
        // The popup's list is never laid out under Robolectric, so there are no view holders until
        // it is measured and laid out by hand. findViewHolderForAdapterPosition would return null
        // otherwise.
        list.measure(0, 0);
        list.layout(0, 0, 400, 400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int savedResolution(MainActivity activity) {
        // The default of 720 makes "nothing saved yet" and "720 saved" read the same.
        return activity.getSharedPreferences("AppSettings", 0).getInt(AppSettings.KEY_VIDEO_RESOLUTION, 720);
    }
}

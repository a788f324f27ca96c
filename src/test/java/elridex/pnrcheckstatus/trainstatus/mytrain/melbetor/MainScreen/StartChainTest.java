/*
 * Tests the chain from launcher to start screen to home screen, then the home screen's tiles and
 * drawer. The server's answers are switched with the system properties railway.server.down and
 * railway.server.latest_code, and consent state is set on the UMP ConsentInformation. restore()
 * puts both back after each test, so later tests see a reachable server, the current version and
 * no consent or privacy-options requirement. Helpers build activities with Robolectric and wait on
 * Looping for the next started intent, so assertions follow the app's background work rather than
 * fixed sleeps.
 */
package elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MainScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.CoachPlaceScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.CurrentTrainScheduleScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.CurrentTrainStatusScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.EmptySeatScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.FareInquiryScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.HintOfBookingScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.PNRStatusScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.PlatformQueryScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.QNAScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.RailwayHelpGuideScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.RailwayScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.RailwayWiFiScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.RouteTimeTableScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.SeatLocationScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.MelbeTor.Screen.TrainBetweenStationScreen;
import elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import settings.AppPreferences;
import settings.ConsentUtils;

/** Launcher → start screen → home screen, against the stand-in server (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    private Context context;
    private ConsentInformation consent;

    @Before
    public void freshProcess() {
        context = RuntimeEnvironment.getApplication();
        consent = UserMessagingPlatform.getConsentInformation(context);
        // firstLaunchDate is static and so outlives a single test in the same JVM; zeroing it
        // keeps one test's value from reaching the next.
        AppStartedScreen.firstLaunchDate = 0;
    }

    @After
    public void restore() {
        System.clearProperty("railway.server.down");
        System.clearProperty("railway.server.latest_code");
        // The same ConsentInformation object is handed out by UserMessagingPlatform, so changes
        // made in one test persist unless reset here.
        consent.setConsentStatus(ConsentInformation.ConsentStatus.NOT_REQUIRED);
        consent.setConsentFormAvailable(false);
        consent.setPrivacyOptionsRequirementStatus(ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED);
    }

    /**
     * Builds the launcher, checks that it starts the start screen and finishes itself, and returns
     * the "ad_config" preferences the launch writes to.
     */
    private SharedPreferences launchToStartScreen() {
        AppLauncherScreen launcher = Robolectric.buildActivity(AppLauncherScreen.class).setup().get();
        assertEquals(AppStartedScreen.class.getName(), Looping.nextStarted().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        return context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
    }

    @Test
    public void launchStoresTheServersAdConfigAndReachesTheStartScreen() {
        SharedPreferences ads = launchToStartScreen();
        // The default of 0 in the lookup means reading 1 proves the launch wrote the key.
        assertEquals(1, ads.getInt("ads_mode_1", 0));
        assertEquals("/6499/railway/banner", ads.getString("BannerAd", null));
        assertEquals("/6499/railway/splash", ads.getString("SplashInterstitialAd", null));
        // "null" in the config picks the built-in id
        assertEquals("/6499/app/interstitial", ads.getString("InterstitialAd", null));
        assertEquals("/6499/example/native", ads.getString("NativeAd", null));
        assertEquals("/6499/app/app_open_new", ads.getString("AppOpenAd", null));
        // The search link is stored in the preferences named after the package, not in
        // "ad_config".
        assertEquals("http://sanewfindtrains1.appspot.com/api/findtrains", context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE).getString("link_search_train", null));
    }

    @Test
    public void launchWithTheServerDownStoresTheBuiltInAdIds() {
        // With the server down, the splash slot gets the built-in interstitial id rather than a
        // splash-specific one.
        System.setProperty("railway.server.down", "true");
        SharedPreferences ads = launchToStartScreen();
        assertEquals(1, ads.getInt("ads_mode_1", 0));
        assertEquals("/6499/app/banner", ads.getString("BannerAd", null));
        assertEquals("/6499/app/interstitial", ads.getString("SplashInterstitialAd", null));
    }

    @Test
    public void launchInAConsentRegionShowsTheFormThenGoesOn() {
        // The form is shown only when consent is marked required and a form is available; after
        // it, status is OBTAINED and the region flag is cleared.
        ConsentUtils.setConsent(context, true);
        consent.setConsentStatus(ConsentInformation.ConsentStatus.REQUIRED);
        consent.setConsentFormAvailable(true);
        launchToStartScreen();
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, consent.getConsentStatus());
        assertFalse(ConsentUtils.isEeaRequired(context));

        // consent given before, the form still available: the launch goes on, once
        ConsentUtils.setConsent(context, true);
        // launchToStartScreen already took the one started intent, so null here shows the launch
        // went on only once.
        launchToStartScreen();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private AppStartedScreen startScreenAfterVersionCheck() {
        AppStartedScreen screen = Robolectric.buildActivity(AppStartedScreen.class).setup().get();
        // remindMeLater being set is the test's sign that the version check has answered.
        Looping.until("the version check", () -> screen.remindMeLater != null);
        return screen;
    }

    @Test
    public void startOpensTheHomeScreenAndTheCurrentVersionAsksNoUpdate() {
        AppStartedScreen screen = startScreenAfterVersionCheck();
        assertFalse(screen.updateAvailable);
        assertNull(ShadowDialog.getLatestDialog());
        screen.findViewById(R.id.rel_start).performClick();
        assertEquals(RailwayScreen.class.getName(), Looping.nextStarted().getComponent().getClassName());
        // The privacy link opens as an ACTION_VIEW intent, checked by its data string.
        screen.findViewById(R.id.txt_privacy).performClick();
        Intent privacy = Looping.nextStarted();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://backend.example/privacy_policy.html", privacy.getDataString());
    }

    @Test
    public void newerVersionShowsTheUpdateDialogUntilRemindMeLater() {
        // A higher latest code makes the server report a version newer than the app's, which
        // brings up the update dialog.
        System.setProperty("railway.server.latest_code", "9");
        // closed (rotated, say) before the answer: no dialog on the gone screen
        AppStartedScreen gone = Robolectric.buildActivity(AppStartedScreen.class).create().destroy().get();
        // Waiting until the destroyed screen's check has answered proves the answer arrived, so
        // the null dialog below means it was dropped rather than not yet shown.
        Looping.until("the version check", () -> gone.remindMeLater != null);
        assertNull(ShadowDialog.getLatestDialog());
        Robolectric.buildActivity(AppStartedScreen.class).setup();
        Looping.until("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New update available!", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // The negative button is remind-me-later; it closes the dialog and sets
        // is_remind_me_later.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Looping.until("the dialog to close", () -> !dialog.isShowing());
        assertTrue(AppPreferences.getInstance().getBoolean("is_remind_me_later"));

        // within the week: held back
        AppStartedScreen again = startScreenAfterVersionCheck();
        assertTrue(again.updateAvailable);
        // The latest dialog is still the earlier one, so no new dialog opened even though an
        // update is available.
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // a week and a day later: asked again
        AppPreferences.getInstance().putLong("date_first_launch", System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000);
        Robolectric.buildActivity(AppStartedScreen.class).setup();
        // The wait needs a dialog different from the first one that is also showing.
        Looping.until("the dialog again", () -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        // android.R.id.button1 is the positive button; it opens the store page and clears the
        // remind-me-later flag.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Intent store = Looping.nextStarted();
        assertEquals("market://details?id=" + context.getPackageName(), store.getDataString());
        assertFalse(AppPreferences.getInstance().getBoolean("is_remind_me_later"));
    }

    @Test
    public void backOnTheStartScreenOpensTheExitScreen() {
        AppStartedScreen screen = Robolectric.buildActivity(AppStartedScreen.class).setup().get();
        screen.onBackPressed();
        // Back starts the exit screen but leaves the start screen running.
        assertEquals(LastScreen.class.getName(), Looping.nextStarted().getComponent().getClassName());
        assertFalse(screen.isFinishing());
        // The exit screen is built on its own because Robolectric does not create activities from
        // started intents.
        LastScreen last = Robolectric.buildActivity(LastScreen.class).setup().get();
        last.findViewById(R.id.btn_exit).performClick();
        assertTrue(last.isFinishing());
    }

    /**
     * Clicks the view and checks that the next started intent targets the given screen class.
     */
    private static void assertOpens(Activity from, int viewId, Class<?> screen) {
        from.findViewById(viewId).performClick();
        Intent next = Looping.nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void eachTileOpensItsScreen() {
        // Eleven tiles, each mapped to one screen; the helpline screen is also reachable from the
        // drawer below.
        RailwayScreen home = Robolectric.buildActivity(RailwayScreen.class).setup().get();
        assertOpens(home, R.id.ll_timetable, RouteTimeTableScreen.class);
        assertOpens(home, R.id.ll_routeschedule, CurrentTrainScheduleScreen.class);
        assertOpens(home, R.id.ll_livestatus, CurrentTrainStatusScreen.class);
        assertOpens(home, R.id.ll_pnrstatus, PNRStatusScreen.class);
        assertOpens(home, R.id.ll_fareenquiry, FareInquiryScreen.class);
        assertOpens(home, R.id.ll_searchtrains, TrainBetweenStationScreen.class);
        assertOpens(home, R.id.ll_seatavailability, EmptySeatScreen.class);
        assertOpens(home, R.id.ll_platformlocator, PlatformQueryScreen.class);
        assertOpens(home, R.id.ll_coachlocator, CoachPlaceScreen.class);
        assertOpens(home, R.id.ll_seatmap, SeatLocationScreen.class);
        assertOpens(home, R.id.ll_railwayhelpline, RailwayHelpGuideScreen.class);
    }

    /** Robolectric draws no frames: step the drawer's slide as each frame's draw would. */
    private static void drawerSettles(DrawerLayout drawer, boolean open) {
        // Each poll calls computeScroll to advance the drawer's slide, while Looping moves the
        // main clock 100 ms per pass, until the drawer's open state matches.
        Looping.until("the drawer to settle", () -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START) == open;
        });
    }

    @Test
    public void eachDrawerItemOpensItsScreenAndBackClosesTheDrawerFirst() {
        RailwayScreen home = Robolectric.buildActivity(RailwayScreen.class).setup().get();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.drawer_img).performClick();
        drawerSettles(drawer, true);
        // The data-privacy item stays hidden while privacy options are not required.
        assertEquals(View.GONE, home.findViewById(R.id.nav_data_privacy).getVisibility());
        assertOpens(home, R.id.nav_my_trips, PNRStatusScreen.class);
        assertOpens(home, R.id.nav_train_qna, QNAScreen.class);
        assertOpens(home, R.id.nav_booking_tips, HintOfBookingScreen.class);
        assertOpens(home, R.id.nav_enable_railway_wifi, RailwayWiFiScreen.class);
        assertOpens(home, R.id.nav_railway_helpline, RailwayHelpGuideScreen.class);
        home.findViewById(R.id.nav_privacy1).performClick();
        assertEquals("http://backend.example/privacy_policy.html", Looping.nextStarted().getDataString());

        // The test expects the drawer to have closed on its own after the items were used, then
        // reopens it to test back.
        drawerSettles(drawer, false);
        home.findViewById(R.id.drawer_img).performClick();
        drawerSettles(drawer, true);
        // The first back only closes the drawer and starts nothing; the second back opens the
        // start screen.
        home.onBackPressed();
        drawerSettles(drawer, false);
        assertNull(shadowOf(home).getNextStartedActivity());
        home.onBackPressed();
        assertEquals(AppStartedScreen.class.getName(), Looping.nextStarted().getComponent().getClassName());
    }

    @Test
    public void privacyOptionsItemShowsWhenRequiredAndRestartsTheApp() {
        // Privacy options marked required make the item visible; tapping it restarts from the
        // launcher with FLAG_ACTIVITY_CLEAR_TASK and finishes the home screen.
        consent.setPrivacyOptionsRequirementStatus(ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED);
        RailwayScreen home = Robolectric.buildActivity(RailwayScreen.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.nav_data_privacy).getVisibility());
        home.findViewById(R.id.nav_data_privacy).performClick();
        Intent restart = Looping.nextStarted();
        assertEquals(AppLauncherScreen.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(home.isFinishing());
    }
}

/*
 * Checks DrawView only through what it leaves behind: the pixels on screen, the preferences, the
 * intents started, the SoundPool and vibrator shadows, and a few of its fields. Each frame draws
 * the window into one bitmap and then runs the posted tick, and drawables are identified by the
 * colour found at a screen point. Taps are followed by enough frames for the button debounce to
 * run out. arrow() tells whether a step waited for an interstitial by comparing the item one frame
 * after the press. The ad stubs post their load and dismissal to the main looper, so an ad's
 * effect shows only after an idle or a frame.
 */
package com.dravalix.lighterprank;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVibrator;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the app as a user does: MainActivity launched, DrawView drawn frame by frame on a 1080 x 1920
 * canvas (Robolectric draws no window itself), touches sent to the activity at DrawView's hit boxes.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawViewTest {
    /**
     * Touch points on the 1080 x 1920 screen: the arrows are pressed at y 960, and the sound,
     * vibration and like buttons share x 960 at their own heights; on item screens the sound
     * button's spot exits, as exitShowsTheAdThenTheHomeScreen shows.
     */
    static final int LEFT_ARROW = 50, RIGHT_ARROW = 1030, SOUND_Y = 110, VIBRATE_Y = 320, LIKE_Y = 530, BUTTONS_X = 960;
    MainActivity activity;
    DrawView view;
    /**
     * Every frame draws onto this bitmap, so at() always reads the last frame drawn.
     */
    final Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
    /**
     * Maps a pixel colour to a drawable resource name; filled once, on the first at() call.
     */
    final Map<Integer, String> drawables = new HashMap<>();

    /** Launches the app and draws frames until the buttons answer. */
    void launch() throws Exception {
        launch(Robolectric.buildActivity(MainActivity.class).setup());
    }

    void launch(ActivityController<MainActivity> shown) {
        activity = shown.get();
        // Child 0 of the content frame is DrawView, set by setContentView; the banner, added
        // later, becomes child 1.
        view = (DrawView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Thirty frames let the start-up debounce run out, so the first tap is answered.
        frames(30);
    }

    /** One frame: the window draws, then the 2 ms tick it posted runs. */
    void frames(int n) {
        for (int k = 0; k < n; k++) {
            // Drawing the decor view reaches DrawView's drawing, which asks for the banner; the 2
            // ms idle then runs the tick and any ad callbacks posted meanwhile.
            activity.getWindow().getDecorView().draw(new Canvas(screen));
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2));
        }
    }

    void touch(int action, int x, int y) {
        // Down and event times are both 0; dispatching through the activity sends the event down
        // the view tree as a real touch would.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** A tap, then the frames that the button debounce needs. */
    void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        // 26 frames: one for the press to act and 25 for the debounce, the same split arrow()
        // uses.
        frames(26);
    }

    /** The placeholder drawn at (x, y) of the last frame, told by its colour. */
    String at(int x, int y) throws Exception {
        if (drawables.isEmpty()) {
            // Each drawable is sampled at a fifth of its width and height; if that pixel is not
            // fully opaque the centre pixel is used, so a drawable with clear corners still gets
            // an opaque key. A later drawable of the same colour overwrites the earlier name.
            for (Field f : R.drawable.class.getFields()) {
                Bitmap b = BitmapFactory.decodeResource(activity.getResources(), f.getInt(null));
                int c = b.getPixel(b.getWidth() / 5, b.getHeight() / 5);
                drawables.put(Color.alpha(c) == 255 ? c : b.getPixel(b.getWidth() / 2, b.getHeight() / 2), f.getName());
            }
        }
        // Null when the screen pixel matches no drawable's colour.
        return drawables.get(screen.getPixel(x, y));
    }

    /** Launches the app and taps START: item screen 1, after the ad. */
    void startItems() throws Exception {
        launch();
        tap(540, 960);
    }

    /** Presses an arrow; true when the step waited for the between-screens ad's dismissal. */
    boolean arrow(int x) throws Exception {
        String before = item();
        touch(MotionEvent.ACTION_DOWN, x, 960);
        touch(MotionEvent.ACTION_UP, x, 960);
        frames(1);
        // If the item is still the same one frame after the press, the switch is waiting for the
        // between-screens ad; with no ad due, one frame is enough to show the next screen.
        boolean waited = item().equals(before);
        // The rest of the 26 frames lets the debounce run out, as in tap().
        frames(25);
        return waited;
    }

    /** Holds the item down for n frames and lists the frames drawn. */
    List<String> hold(int n) throws Exception {
        // Only DOWN is sent, so the item stays held for all n frames; callers send UP themselves.
        touch(MotionEvent.ACTION_DOWN, 540, 1400);
        List<String> shown = new ArrayList<>();
        for (int k = 0; k < n; k++) {
            frames(1);
            String item = item();
            // Keeps the frame number after the last underscore, e.g. item_1_3 gives 3.
            shown.add(item.substring(item.lastIndexOf('_') + 1));
        }
        return shown;
    }

    ShadowVibrator vibrator() {
        return shadowOf(activity.getSystemService(Vibrator.class));
    }

    String item() throws Exception {
        return at(540, 960);
    }

    @Test
    public void launchShowsHomeScreen() throws Exception {
        launch();
        // Each point lies inside its drawable: (5, 960) near the left edge hits the background,
        // the others lie inside the buttons.
        assertEquals("fon_home", at(5, 960));
        assertEquals("privacy", at(63, 63));
        assertEquals("sound_on", at(909, 63));
        assertEquals("vibrate_on", at(909, 270));
        assertEquals("start", at(356, 899));
        // A first launch stores OPENVAL 1; each later launch adds one, as
        // settingsKeptForTheNextStart shows.
        assertEquals(1, view.preferences.getInt("OPENVAL", 0));
        // Saves the home frame as a PNG to look at; FileOutputStream fails if the target folder is
        // missing.
        screen.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/home.png"));
    }

    @Test
    public void bannerAdAlongTheBottomLoadedOnce() throws Exception {
        launch();
        tap(540, 960);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // After the tap's frames the content holds DrawView plus a single banner, though
        // showBannerAd runs on every draw.
        assertEquals(2, content.getChildCount());
        // BOTTOM gravity puts the banner's lower edge on the content's lower edge.
        assertEquals(content.getHeight(), activity.adView.getBottom());
    }

    @Test
    public void soundButtonFlipsAndSavesMusic() throws Exception {
        launch();
        tap(BUTTONS_X, SOUND_Y);
        assertEquals(false, view.preferences.getBoolean("MUSIC", true));
        assertEquals("sound_off", at(909, 63));
        // Clears the record so the check below sees only what the second press, which turns sound
        // back on, played.
        shadowOf(view.sp).clearPlayed();
        tap(BUTTONS_X, SOUND_Y);
        assertEquals(true, view.preferences.getBoolean("MUSIC", false));
        assertEquals("sound_on", at(909, 63));
        assertTrue(shadowOf(view.sp).wasResourcePlayed(R.raw.click));
    }

    @Test
    public void vibrationButtonFlipsAndSavesVibrate() throws Exception {
        launch();
        tap(BUTTONS_X, VIBRATE_Y);
        assertEquals(false, view.preferences.getBoolean("VIBRATE", true));
        assertEquals("vibrate_off", at(909, 270));
        tap(BUTTONS_X, VIBRATE_Y);
        assertEquals(true, view.preferences.getBoolean("VIBRATE", false));
        assertEquals("vibrate_on", at(909, 270));
    }

    @Test
    public void privacyButtonOpensThePolicy() throws Exception {
        launch();
        tap(110, 110);
        // Robolectric opens nothing; the shadow only records the started intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://privacy.example/policy", intent.getDataString());
    }

    @Test
    public void likeButtonFromTheFourthOpeningOpensTheStore() throws Exception {
        // OPENVAL 3 becomes 4 on launch; at that count the like button is drawn and answers, while
        // on a first launch it is hidden.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("OPENVAL", 3).commit();
        launch();
        assertEquals("like", at(909, 477));
        tap(BUTTONS_X, LIKE_Y);
        assertEquals("market://details?id=com.dravalix.lighterprank", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void startShowsTheAdThenItemScreenOne() throws Exception {
        launch();
        touch(MotionEvent.ACTION_DOWN, 540, 960);
        frames(1);
        // The press shows the interstitial, and the home screen stays while it is up.
        assertEquals("fon_home", at(5, 960));
        touch(MotionEvent.ACTION_UP, 540, 960);
        // idle() runs the dismissal that the stub's show posted; only then does the next frame
        // show item screen 1.
        shadowOf(getMainLooper()).idle();
        frames(1);
        assertEquals("item_1_1", item());
        // Reopened while the new view's ad is still loading: START goes to item screen 1 at once.
        ActivityController<MainActivity> reopened = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        shadowOf(getMainLooper().getQueue()).reset(); // drops the pending load
        // Its ad field stays null, so START switches with no ad.
        launch(reopened.visible());
        tap(540, 960);
        assertEquals("item_1_1", item());
    }

    @Test
    public void arrowsBrowseTheScreensFreeingThePrevious() throws Exception {
        startItems();
        arrow(RIGHT_ARROW);
        assertEquals("item_2_1", item());
        // Leaving a screen recycles that screen's frame bitmap.
        assertTrue(view.bitmap_item1_1.isRecycled());
        // The item background is one of two drawables, fon_1 or fon_2.
        assertTrue(at(5, 300).matches("fon_[12]"));
        arrow(LEFT_ARROW);
        assertEquals("item_1_1", item());
    }

    @Test
    public void betweenScreensAdAtTheFifthPressThenEveryTwoToFour() throws Exception {
        startItems();
        for (int k = 2; k <= 5; k++) {
            // Presses one to four step at once, reaching screens 2 to 5.
            assertFalse(arrow(RIGHT_ARROW));
            assertEquals("item_" + k + "_1", item());
        }
        // The fifth press waits for the ad.
        assertTrue(arrow(RIGHT_ARROW));
        assertEquals("item_6_1", item());
        for (int ad = 0; ad < 3; ad++) {
            int presses = 1;
            while (!arrow(RIGHT_ARROW) && presses < 5) presses++;
            assertTrue(presses >= 2 && presses <= 4);
        }
    }

    @Test
    public void arrowsWrapBothWaysAlsoThroughTheAd() throws Exception {
        startItems();
        arrow(LEFT_ARROW);
        // Left from screen 1 wraps to 20, the last screen.
        assertEquals("item_20_1", item());
        arrow(RIGHT_ARROW);
        assertEquals("item_1_1", item());
        arrow(RIGHT_ARROW);
        arrow(LEFT_ARROW);
        // Fifth press since START: the ad is due, and the step after it still wraps from 1 to 20.
        assertTrue(arrow(LEFT_ARROW));
        assertEquals("item_20_1", item());
        InterstitialAd ad = view.mInterstitialAd2;
        view.mInterstitialAd2 = null; // the next ad not loaded yet: the presses step at once
        // Alternating right and left across the wrap goes 1, 20, 1, 20, so the screen is 20 again
        // after four presses.
        for (int k = 0; k < 4; k++) arrow(k % 2 == 0 ? RIGHT_ARROW : LEFT_ARROW);
        view.mInterstitialAd2 = ad;
        // With the ad back, the next press waits for it and then wraps from 20 to 1.
        assertTrue(arrow(RIGHT_ARROW));
        assertEquals("item_1_1", item());
    }

    @Test
    public void holdingTheItemAnimatesAndLoopsFromFrameThree() throws Exception {
        startItems();
        // A seven-frame screen: frame 2 for three frames, then 3 to 7, and back to 3 after 7;
        // frame 1 is never drawn while held.
        assertEquals(List.of("2", "2", "2", "3", "4", "4", "5", "6", "6", "7", "7", "3", "4", "5"), hold(14));
        // The last vibration asked for lasts 80 ms.
        assertEquals(80, vibrator().getMilliseconds());
        List<ShadowSoundPool.Playback> plays = shadowOf(view.sp).getResourcePlaybacks(R.raw.sound_01);
        // The second playback of sound_01 loops without end (loop -1) while the item is held.
        assertEquals(-1, plays.get(1).loop);
        // One stream only: a loop below the one-shot's priority would be refused.
        assertTrue(plays.get(1).priority >= plays.get(0).priority);
    }

    @Test
    public void fiveFrameScreenLoopsOverFramesThreeToFive() throws Exception {
        startItems();
        for (int k = 0; k < 5; k++) arrow(RIGHT_ARROW);
        // The fifth press waits for the ad, but arrow()'s frames let the step through to screen 6.
        assertEquals("item_6_1", item());
        // After frame 2, frames 3 to 5 loop, and 5 may last several frames before 3 returns.
        assertEquals(List.of("2", "2", "2", "3", "4", "4", "5", "5", "3", "4", "5", "5", "5", "3"), hold(14));
    }

    @Test
    public void releaseShowsFrameOneAndStopsVibration() throws Exception {
        startItems();
        hold(3);
        // Releasing ends the hold that hold(3) began.
        touch(MotionEvent.ACTION_UP, 540, 1400);
        frames(1);
        assertEquals("item_1_1", item());
        assertFalse(vibrator().isVibrating());
    }

    @Test
    public void exitShowsTheAdThenTheHomeScreen() throws Exception {
        startItems();
        touch(MotionEvent.ACTION_DOWN, BUTTONS_X, SOUND_Y);
        touch(MotionEvent.ACTION_UP, BUTTONS_X, SOUND_Y);
        frames(1);
        // On an item screen this spot exits; the first frame still shows the item while the ad is
        // up, and the dismissal runs in that frame's idle.
        assertEquals("item_1_1", item());
        frames(1);
        assertEquals("fon_home", at(5, 960));
    }

    @Test
    public void settingsKeptForTheNextStart() throws Exception {
        launch();
        tap(BUTTONS_X, SOUND_Y);
        tap(BUTTONS_X, VIBRATE_Y);
        // A second launch builds a new activity over the same preferences, so the flipped settings
        // and OPENVAL 2 carry over.
        launch();
        assertEquals("sound_off", at(909, 63));
        assertEquals("vibrate_off", at(909, 270));
        assertEquals(2, view.preferences.getInt("OPENVAL", 0));
    }

    @Test
    public void tapsBeforeTheDebounceAndOnTheHiddenLikeDoNothing() throws Exception {
        launch();
        touch(MotionEvent.ACTION_DOWN, BUTTONS_X, SOUND_Y);
        touch(MotionEvent.ACTION_DOWN, BUTTONS_X, SOUND_Y);
        // Two DOWNs with no frames between them: the first turns MUSIC off, the second falls
        // inside the debounce and is ignored, or MUSIC would be on again.
        assertEquals(false, view.preferences.getBoolean("MUSIC", true));
        tap(BUTTONS_X, LIKE_Y);
        // On a first launch the like button is hidden, so tapping its spot starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rateFallsBackToTheStoreWebPage() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("OPENVAL", 3).commit();
        launch();
        String web = "https://play.google.com/store/apps/details?id=com.dravalix.lighterprank";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        // Only the web page has a handler; checkActivities(true) makes Robolectric throw
        // ActivityNotFoundException for the store intent, so the app must fall back to the web
        // address.
        shadowOf(activity.getApplication()).checkActivities(true);
        tap(BUTTONS_X, LIKE_Y);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void soundOffAndVibrationOffSilenceTheItem() throws Exception {
        launch();
        tap(BUTTONS_X, SOUND_Y);
        tap(BUTTONS_X, VIBRATE_Y);
        tap(540, 960);
        // START, then a three-frame hold, where sound_01 and the vibration would otherwise begin.
        hold(3);
        assertEquals(List.of(), shadowOf(view.sp).getResourcePlaybacks(R.raw.sound_01));
        assertFalse(shadowOf(view.sp).wasResourcePlayed(R.raw.click));
        assertEquals(0, vibrator().getMilliseconds());
    }

    @Test
    public void startAndExitBeforeTheAdLoadsSwitchAtOnce() throws Exception {
        launch();
        // No interstitial is loaded, so START and exit switch screens on the first frame.
        view.mInterstitialAd = null;
        touch(MotionEvent.ACTION_DOWN, 540, 960);
        frames(1);
        assertEquals("item_1_1", item());
        touch(MotionEvent.ACTION_UP, 540, 960);
        // 25 frames let the debounce run out before the exit press.
        frames(25);
        touch(MotionEvent.ACTION_DOWN, BUTTONS_X, SOUND_Y);
        frames(1);
        assertEquals("fon_home", at(5, 960));
    }
}

/*
 * Runs a two-mode full-screen view: a start screen with start, sound, vibration, rating and
 * privacy buttons, and a ring of twenty item screens where holding a finger plays an animated
 * frame sequence with a looping sound and a vibration. onDraw decodes the bitmaps for the current
 * mode and screen, draws them, and posts a delayed tick that redraws and advances the counters
 * onTouchEvent uses as debounce and animation timers. Touches change the mode, the screen and the
 * flags that tell the next draw what to reload. Two interstitial ads can interrupt start, exit and
 * arrow presses, and their dismissal callbacks finish the interrupted press.
 */
package com.dravalix.lighterprank;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.jetbrains.annotations.NotNull;

import java.util.Random;

/**
 * All state lives in fields shared by onDraw, onTouchEvent, the delayed tick and the ad callbacks,
 * so a flag set in one is acted on by whichever of the others runs next. The Activity passed to
 * the constructor must also implement MyAdListener, and every ad show casts getContext() back to
 * Activity.
 */
@SuppressLint("ViewConstructor")
class DrawView extends View {

    /**
     * Read only when building the rating-page request in onTouchEvent, once for the store app and
     * once for the web fallback.
     */
    final String appPackageName = "com.dravalix.lighterprank"; // ID приложения
    /**
     * The hosting Activity, cast in the constructor; onDraw asks it to show the banner on every
     * draw in either mode.
     */
    private final MyAdListener myAdListener;
    /**
     * Reused as the loop index when onDraw clears isItem on first entry into item mode.
     */
    int i = 1;
    Paint p;
    /**
     * Position of the latest ACTION_DOWN, taken from the first pointer only; every button test in
     * onTouchEvent reads these two values.
     */
    float touchX, touchY;
    /**
     * Refreshed from the canvas on each draw, and onTouchEvent rebuilds every touch zone from
     * them, so drawn buttons and hit areas stay in step as long as a draw has run.
     */
    float canvX, canvY; // Ширина и высота канваса
    /**
     * fl0 is true once the start-screen bitmaps are decoded and scaled, fl1 once the item-mode
     * arrows, exit and backgrounds are, fl2 once the current screen's frames are ensured and
     * elapsedTime zeroed; clearing fl2 is how presses, releases and ad dismissals restart the item
     * screen on the next draw.
     */
    boolean fl0 = false, fl1 = false, fl2 = false;
    /**
     * 0 draws and handles the start screen and 1 the item screens; the first interstitial's
     * dismissal flips between the two.
     */
    int action = 0;
    /**
     * screen runs 1 to 20 and wraps at both ends; lastscreen takes the old value just before an
     * arrow changes screen, so a later draw knows whose frames to free.
     */
    int screen = 1,  lastscreen = 1; // порядок кнопки
    float buttonSize; // размер кнопки
    float paddingDelta; // отступы
    float buttonStartSize; // размер кнопки старт
    /**
     * bitmap_item is the frame drawn this frame; in item mode it is replaced each draw by a
     * version scaled to the canvas.
     */
    Bitmap bitmap_left, bitmap_right, bitmap_exit, bitmap_start, bitmap_fon, bitmap_item;
    /**
     * Screens 1 to 5 and 16 to 20 have seven frames, screens 6 to 15 five; frame _1 shows while
     * idle and the others play while a finger holds the screen.
     */
    Bitmap bitmap_item1_1, bitmap_item1_2, bitmap_item1_3, bitmap_item1_4, bitmap_item1_5, bitmap_item1_6,  bitmap_item1_7;
    Bitmap bitmap_item2_1, bitmap_item2_2, bitmap_item2_3, bitmap_item2_4, bitmap_item2_5, bitmap_item2_6,  bitmap_item2_7;
    Bitmap bitmap_item3_1, bitmap_item3_2, bitmap_item3_3, bitmap_item3_4, bitmap_item3_5, bitmap_item3_6,  bitmap_item3_7;
    Bitmap bitmap_item4_1, bitmap_item4_2, bitmap_item4_3, bitmap_item4_4, bitmap_item4_5, bitmap_item4_6,  bitmap_item4_7;
    Bitmap bitmap_item5_1, bitmap_item5_2, bitmap_item5_3, bitmap_item5_4, bitmap_item5_5, bitmap_item5_6,  bitmap_item5_7;
    Bitmap bitmap_item6_1, bitmap_item6_2, bitmap_item6_3, bitmap_item6_4, bitmap_item6_5;
    Bitmap bitmap_item7_1, bitmap_item7_2, bitmap_item7_3, bitmap_item7_4, bitmap_item7_5;
    Bitmap bitmap_item8_1, bitmap_item8_2, bitmap_item8_3, bitmap_item8_4, bitmap_item8_5;
    Bitmap bitmap_item9_1, bitmap_item9_2, bitmap_item9_3, bitmap_item9_4, bitmap_item9_5;
    Bitmap bitmap_item10_1, bitmap_item10_2, bitmap_item10_3, bitmap_item10_4, bitmap_item10_5;
    Bitmap bitmap_item11_1, bitmap_item11_2, bitmap_item11_3, bitmap_item11_4, bitmap_item11_5;
    Bitmap bitmap_item12_1, bitmap_item12_2, bitmap_item12_3, bitmap_item12_4, bitmap_item12_5;
    Bitmap bitmap_item13_1, bitmap_item13_2, bitmap_item13_3, bitmap_item13_4, bitmap_item13_5;
    Bitmap bitmap_item14_1, bitmap_item14_2, bitmap_item14_3, bitmap_item14_4, bitmap_item14_5;
    Bitmap bitmap_item15_1, bitmap_item15_2, bitmap_item15_3, bitmap_item15_4, bitmap_item15_5;
    Bitmap bitmap_item16_1, bitmap_item16_2, bitmap_item16_3, bitmap_item16_4, bitmap_item16_5,  bitmap_item16_6, bitmap_item16_7;
    Bitmap bitmap_item17_1, bitmap_item17_2, bitmap_item17_3, bitmap_item17_4, bitmap_item17_5,  bitmap_item17_6, bitmap_item17_7;
    Bitmap bitmap_item18_1, bitmap_item18_2, bitmap_item18_3, bitmap_item18_4, bitmap_item18_5,  bitmap_item18_6, bitmap_item18_7;
    Bitmap bitmap_item19_1, bitmap_item19_2, bitmap_item19_3, bitmap_item19_4, bitmap_item19_5,  bitmap_item19_6, bitmap_item19_7;
    Bitmap bitmap_item20_1, bitmap_item20_2, bitmap_item20_3, bitmap_item20_4, bitmap_item20_5,  bitmap_item20_6, bitmap_item20_7;
    /**
     * 1 or 2, chosen at random by onDraw, selecting bitmap_fon_1 or bitmap_fon_2 as the item-mode
     * background.
     */
    int fon_scr;
    int sound_01_1, sound_01_2;
    int sound_03_1, sound_03_2;
    /**
     * SoundPool ID of the click, played through clickSound and therefore silent while music is
     * off.
     */
    public int sound_click;
    Bitmap bitmap_fon_1, bitmap_fon_2, bitmap_fon_home;
    Bitmap bitmap_soundOn, bitmap_soundOff;
    Bitmap bitmap_vibrateOn, bitmap_vibrateOff;
    Bitmap bitmap_like, bitmap_privacy;
    /**
     * Set by a draw that had to decode the current screen's frames; together with lastscreen !=
     * screen it lets that draw free lastscreen's frames. Arrow presses and start-screen touches
     * clear it.
     */
    boolean isNewScreen = false;
    /**
     * Lets the 80 ms vibration fire once per hold; a new hold, a screen change and each loop of
     * the animation clear it.
     */
    boolean isVibrate = false;
    /**
     * While false, the next item-mode draw picks fon_scr and sets it; arrow and exit presses clear
     * it, so each screen visit may get the other background.
     */
    boolean randomFon = false;
    /**
     * True while a finger holds the item area: onDraw then plays frames _2 onward instead of _1,
     * and onTouchEvent refuses to start a second hold until a release clears it.
     */
    boolean isAction = false;
    /**
     * Direction of the last arrow press; the second ad's dismissal reads it to apply the screen
     * step that showing the ad held back.
     */
    boolean right = false;
    boolean isSoundPlayed = false;
    boolean isPlayed1 =false, isPlayed2 =false;
    /**
     * Makes only the first draw of this view count one more opening in openVal.
     */
    boolean firstEntry = true;
    /**
     * Set once openVal reaches 4; gates both drawing the rating button and reacting to taps on it.
     */
    boolean isLikeVisible = false;
    /**
     * Count of view openings, loaded from and saved under "OPENVAL".
     */
    private int openVal;
    private Vibrator v;
    /**
     * vibrate and music are the user's settings, loaded with a default of true and written back to
     * preferences on each toggle.
     */
    private boolean vibrate;
    private boolean music;
    /**
     * Animation clock in tick units: zeroed when a hold starts, when a release happens and when
     * fl2 restarts the screen; onDraw maps its ranges to frames.
     */
    private int elapsedTime;
    /**
     * Entry screen-1 is true while that screen's frames are decoded; onDraw sets it after decoding
     * and itemsRecycle clears it after freeing.
     */
    boolean[] isItem = new boolean[]{false, false, false, false, false, false, false, false, false, false,
            false, false, false, false, false, false, false, false, false, false};
    int MAX_TOUCHPOINTS = 1;
    /**
     * Both the postDelayed delay in milliseconds and the amount each counter grows per tick, so a
     * threshold of 20 means ten ticks and 50 means twenty-five.
     */
    private int speedHandler = 2;
    /**
     * Works as the button debounce timer: start, arrows and exit need it at 20 or more, sound and
     * vibration toggles at 50 or more, and most accepted presses reset it to 0.
     */
    private int musicHandler = 0; // музыка
    private int pressHandler = 0; // нажатие
    /**
     * Grows each tick and is zeroed when item mode is entered; the hold area answers only once it
     * reaches 4, which is two ticks.
     */
    private int allPlayedTime = 0;
    /**
     * Cleared by the second ad's dismissal; the next item-mode draw then picks a new adsA and sets
     * it again.
     */
    private boolean isAds = true;
    /**
     * adsA is how many arrow presses must pass before the second ad shows: 5 at first, then 2, 3
     * or 4 after each dismissal. adsCount counts arrow presses since the last dismissal.
     */
    private int ads = 0, adsA = 5, adsCount = 0;
    /**
     * Created with room for one stream, so every sound played here competes for that single
     * stream.
     */
    SoundPool sp;
    /**
     * Stream ID of the looping hold sound; both release cases pass it to sp.stop.
     */
    public int soundStop;
    /**
     * SoundPool IDs indexed by screen-1, so screen 1 plays sound[0] and screen 20 plays sound[19].
     */
    int[] sound = new int[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    StringBuilder sb;
    /**
     * Per view, as their callbacks update the view that loaded them. Null while nothing is loaded
     * and after an ad is dismissed or fails.
     */
    public InterstitialAd mInterstitialAd, mInterstitialAd2;
    SharedPreferences preferences;//для сохранения нажатых настроек
    /**
     * Loads the interstitial used by start and exit presses. On success it stores the ad in
     * mInterstitialAd and attaches a callback that completes the press once the ad closes; until
     * then, presses take the no-ad branch.
     */
    public void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getContext(), "ca-app-pub-0000000000000000/0000000001",
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        // The press that showed this ad did not change mode, so dismissal does it
                        // here: from the start screen into item mode with allPlayedTime zeroed, so
                        // a hold waits two ticks, or from item mode back to the start screen.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                if(action == 0){
                                    action = 1;
                                    allPlayedTime = 0;
                                }else {
                                    action = 0;
                                }
                                clickSound();
                                fl2 = false;
                                isAction = false;
                                // A shown interstitial is not reused, so the field is nulled and a
                                // new load begins; presses in between find null and switch mode at
                                // once.
                                mInterstitialAd = null;
                                requestNewInterstitial();

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show. The press that
                                // showed it is completed as on dismissal, which loads the next ad.
                                mInterstitialAd = null;
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.

                            }
                        });
                    }

                    // Nothing here retries; the load methods are called only from the constructor
                    // and the dismissal callbacks, so after a failure the no-ad branches run for
                    // good.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });
    }
    /**
     * Loads the interstitial shown on arrow presses, from a different ad unit, into
     * mInterstitialAd2; its callback applies the screen step the press held back.
     */
    public void requestNewInterstitial2() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getContext(), "ca-app-pub-0000000000000000/0000000002",
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd2 = interstitialAd;
                        mInterstitialAd2.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                mInterstitialAd2 = null;
                                // Applies the held-back step with wrap-around: going left from 1
                                // gives 20, going right from 20 gives 1, otherwise screen moves by
                                // one.
                                if (!right) {
                                    if(screen == 1){
                                        screen = 20;
                                    }else {
                                        screen -= 1;
                                    }
                                } else {
                                    if(screen == 20){
                                        screen = 1;
                                    }else {
                                        screen += 1;
                                    }
                                }
                                clickSound();
                                fl2 = false;
                                isAction = false;
                                // Restarts the arrow count and makes the next item-mode draw
                                // choose a fresh adsA between 2 and 4.
                                isAds = false;
                                adsCount = 0;
                                requestNewInterstitial2();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show. The press that
                                // showed it is completed as on dismissal, which loads the next ad.
                                mInterstitialAd2 = null;
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.

                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd2 = null;
                    }
                });
    }

    /**
     * Reads the saved settings and opening count, casts the Activity to MyAdListener (a
     * ClassCastException if it does not implement it), gets the vibrator, builds the one-stream
     * SoundPool, starts loading all twenty-one sounds and begins loading both interstitials.
     */
    @SuppressLint("WrongConstant")
    public DrawView(@NotNull Activity context) {
        super(context);
        // The same default preferences file that onDraw and the toggles later write to.
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext()); // Преференции
        music = preferences.getBoolean("MUSIC", true);
        vibrate = preferences.getBoolean("VIBRATE", true);
        openVal = preferences.getInt("OPENVAL", 0);
        myAdListener = (MyAdListener) context;
        v = (Vibrator) getContext().getSystemService(getContext().VIBRATOR_SERVICE);
        p = new Paint();
        // One stream, music audio stream, quality 0; since every play here uses priority 1, a new
        // sound takes the single stream from the one before.
        sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

        // load returns an ID at once while decoding continues in the background, so a play before
        // it finishes may be silent.
        sound[0] = sp.load(getContext(), R.raw.sound_01, 1);
        sound[1] = sp.load(getContext(), R.raw.sound_02, 1);
        sound[2] = sp.load(getContext(), R.raw.sound_03, 1);
        sound[3] = sp.load(getContext(), R.raw.sound_04, 1);
        sound[4] = sp.load(getContext(), R.raw.sound_05, 1);
        sound[5] = sp.load(getContext(), R.raw.sound_06, 1);
        sound[6] = sp.load(getContext(), R.raw.sound_07, 1);
        sound[7] = sp.load(getContext(), R.raw.sound_08, 1);
        sound[8] = sp.load(getContext(), R.raw.sound_09, 1);
        sound[9] = sp.load(getContext(), R.raw.sound_10, 1);
        sound[10] = sp.load(getContext(), R.raw.sound_11, 1);
        sound[11] = sp.load(getContext(), R.raw.sound_12, 1);
        sound[12] = sp.load(getContext(), R.raw.sound_13, 1);
        sound[13] = sp.load(getContext(), R.raw.sound_14, 1);
        sound[14] = sp.load(getContext(), R.raw.sound_15, 1);
        sound[15] = sp.load(getContext(), R.raw.sound_16, 1);
        sound[16] = sp.load(getContext(), R.raw.sound_17, 1);
        sound[17] = sp.load(getContext(), R.raw.sound_18, 1);
        sound[18] = sp.load(getContext(), R.raw.sound_19, 1);
        sound[19] = sp.load(getContext(), R.raw.sound_20, 1);
        sound_click = sp.load(getContext(), R.raw.click, 1);
        // Both loads start at creation so an ad can be ready by the first start or arrow press.
        requestNewInterstitial();
        requestNewInterstitial2();
    }

    /**
     * Each draw recomputes sizes, counts the first opening, asks for the banner, then draws the
     * start screen (action 0) or the item screen (action 1), decoding what their flags say is
     * missing. Last, it posts the tick whose postInvalidate triggers the next draw, so ticks and
     * draws alternate for as long as the view draws.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(@NotNull Canvas canvas) {
        // A new generator per draw, used only for the ad threshold and the background choice.
        Random rand = new Random();
        sb = new StringBuilder();

        // Ширина и высота канваса
        canvX = canvas.getWidth();
        canvY = canvas.getHeight();
        // At a width of 1080: buttonSize 180, paddingDelta 27, buttonStartSize 1080 - 360 - 108 =
        // 612.
        buttonSize = canvX /6;
        paddingDelta = canvX /40;
        buttonStartSize = canvX - buttonSize*2 - paddingDelta*4;

        // Runs on this view's first draw only; apply writes in the background, so the count is
        // saved without blocking the draw.
        if(firstEntry){
            openVal += 1;
            SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
            ed.putInt("OPENVAL", openVal);
            ed.apply();
            firstEntry = false;
        }
        // With a stored count of 3, this opening makes openVal 4 and the rating button appears;
        // nothing here sets isLikeVisible back to false.
        if(openVal >= 4){
            isLikeVisible = true;
        }

        // The banner is requested on every draw in both modes; any other action value skips it.
        if (action == 0){
            myAdListener.showBannerAd();
        }
        if (action == 1){
            myAdListener.showBannerAd();
        }

        // -----------------------------------------------------------------------------------------
        if (action == 0) {
            // Если эта функция первый раз
            if (!fl0) {
                // Decoded and scaled only while fl0 is false; buttonsStartRecycle clears fl0, so
                // returning to the start screen decodes them again.
                bitmap_fon = BitmapFactory.decodeResource(getResources(), R.drawable.fon_home); // Фон базовый
                bitmap_soundOn = BitmapFactory.decodeResource(getResources(), R.drawable.sound_on);
                bitmap_soundOff = BitmapFactory.decodeResource(getResources(), R.drawable.sound_off);
                bitmap_vibrateOn = BitmapFactory.decodeResource(getResources(), R.drawable.vibrate_on);
                bitmap_vibrateOff= BitmapFactory.decodeResource(getResources(), R.drawable.vibrate_off);
                bitmap_start = BitmapFactory.decodeResource(getResources(), R.drawable.start);
                bitmap_like = BitmapFactory.decodeResource(getResources(), R.drawable.like);
                bitmap_privacy = BitmapFactory.decodeResource(getResources(), R.drawable.privacy);
                bitmap_soundOn = Bitmap.createScaledBitmap(bitmap_soundOn, (int) buttonSize, (int) buttonSize, true);
                bitmap_soundOff = Bitmap.createScaledBitmap(bitmap_soundOff, (int) buttonSize, (int) buttonSize, true);
                bitmap_vibrateOn= Bitmap.createScaledBitmap(bitmap_vibrateOn, (int) buttonSize, (int) buttonSize, true);
                bitmap_vibrateOff = Bitmap.createScaledBitmap(bitmap_vibrateOff, (int) buttonSize, (int) buttonSize, true);
                // The start button is three times as wide as high: 612 by 204 at a width of 1080.
                bitmap_start= Bitmap.createScaledBitmap(bitmap_start, (int) (buttonStartSize), (int) (buttonStartSize/3), true);
                bitmap_like= Bitmap.createScaledBitmap(bitmap_like, (int) buttonSize, (int) buttonSize, true);
                bitmap_privacy= Bitmap.createScaledBitmap(bitmap_privacy, (int) buttonSize, (int) buttonSize, true);
                bitmap_fon = Bitmap.createScaledBitmap(bitmap_fon, (int) canvX, (int) canvY, true); // Фон адаптируем по размеру
                fl0 = true;
            }
            // Отображать эти функции всегда
            // рисуем фон
            canvas.drawBitmap(bitmap_fon, 0, 0, null);
            // The right column stacks sound, vibration and rating buttons at x = canvX -
            // buttonSize - paddingDelta; at a width of 1080 that is x 873 and y 27, 234 and 441.
            if (music)
                canvas.drawBitmap(bitmap_soundOn, canvX - buttonSize - paddingDelta, paddingDelta, null);
            if (!music)
                canvas.drawBitmap(bitmap_soundOff, canvX - buttonSize - paddingDelta, paddingDelta, null);
            if (vibrate)
                canvas.drawBitmap(bitmap_vibrateOn, canvX - buttonSize - paddingDelta, paddingDelta+buttonSize+paddingDelta, null);
            if (!vibrate)
                canvas.drawBitmap(bitmap_vibrateOff, canvX - buttonSize - paddingDelta, paddingDelta+buttonSize+paddingDelta, null);
            if (isLikeVisible)
                canvas.drawBitmap(bitmap_like, canvX - buttonSize - paddingDelta, paddingDelta+buttonSize+paddingDelta+buttonSize+paddingDelta, null);
            canvas.drawBitmap(bitmap_privacy,  paddingDelta, paddingDelta, null);
            // Centred on the canvas; the start hit test in onTouchEvent uses the same rectangle.
            canvas.drawBitmap(bitmap_start, (canvX/2f) - buttonStartSize/2f, (canvY/2f) - (buttonStartSize/3)/2f, null);
        }
        // -----------------------------------------------------------------------------------------
        if (action == 1) {
            // Если эта функция первый раз
            if (!fl1) {
                // Item-mode chrome is decoded once, since fl1 is only ever set to true in this
                // class.
                bitmap_left = BitmapFactory.decodeResource(getResources(), R.drawable.left); // Стрелка влево
                bitmap_right = BitmapFactory.decodeResource(getResources(), R.drawable.right); // Стрелка впрво
                bitmap_exit = BitmapFactory.decodeResource(getResources(), R.drawable.exit); // Кнопка выход
                bitmap_fon_1 = BitmapFactory.decodeResource(getResources(), R.drawable.fon_1); // Фон базовый
                bitmap_fon_2 = BitmapFactory.decodeResource(getResources(), R.drawable.fon_2); // Фон базовый
                bitmap_fon_home = BitmapFactory.decodeResource(getResources(), R.drawable.fon_home); // Фон базовый
                // Arrows are canvX/16 wide and canvX/8 high: 67 by 135 at a width of 1080, after
                // int truncation of 67.5.
                bitmap_left = Bitmap.createScaledBitmap(bitmap_left, (int) (canvX / 16), (int) (canvX / 8), true);
                bitmap_right = Bitmap.createScaledBitmap(bitmap_right, (int) (canvX / 16), (int) (canvX / 8), true);
                bitmap_exit = Bitmap.createScaledBitmap(bitmap_exit, (int) buttonSize, (int) buttonSize, true);
                bitmap_fon_home = Bitmap.createScaledBitmap(bitmap_fon_home, (int) canvX, (int) canvY, true); // Фон адаптируем по размеру
                bitmap_fon_1 = Bitmap.createScaledBitmap(bitmap_fon_1, (int) canvX, (int) canvY, true); // Фон адаптируем по размеру
                bitmap_fon_2 = Bitmap.createScaledBitmap(bitmap_fon_2, (int) canvX, (int) canvY, true); // Фон адаптируем по размеру
                // перезагружаем все по новой
                for (i = 0; i <= 19; i++) isItem[i] = false;
                fl1 = true;
                isNewScreen = false;
            }
            // Если эта функция первый раз
            if (!fl2) {
                // Загрузка картинок текущего экрана
                if (!isItem[screen-1]) {
                    // Frames are kept at their decoded size; only the one picked for display is
                    // scaled, later in this draw.
                    if (screen == 1) {
                        bitmap_item1_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_1_1);
                        bitmap_item1_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_1_2);
                        bitmap_item1_3 = BitmapFactory.decodeResource(getResources(), R.drawable.item_1_3);
                        bitmap_item1_4 = BitmapFactory.decodeResource(getResources(), R.drawable.item_1_4);
                        bitmap_item1_5 = BitmapFactory.decodeResource(getResources(), R.drawable.item_1_5);
                        bitmap_item1_6 = BitmapFactory.decodeResource(getResources(), R.drawable.item_1_6);
                        bitmap_item1_7 = BitmapFactory.decodeResource(getResources(), R.drawable.item_1_7);
                    }
                    if (screen == 2) {
                        bitmap_item2_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_2_1);
                        bitmap_item2_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_2_2);
                        bitmap_item2_3 = BitmapFactory.decodeResource(getResources(), R.drawable.item_2_3);
                        bitmap_item2_4 = BitmapFactory.decodeResource(getResources(), R.drawable.item_2_4);
                        bitmap_item2_5 = BitmapFactory.decodeResource(getResources(), R.drawable.item_2_5);
                        bitmap_item2_6 = BitmapFactory.decodeResource(getResources(), R.drawable.item_2_6);
                        bitmap_item2_7 = BitmapFactory.decodeResource(getResources(), R.drawable.item_2_7);
                    }
                    if (screen == 3) {
                        bitmap_item3_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_3_1);
                        bitmap_item3_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_3_2);
                        bitmap_item3_3 = BitmapFactory.decodeResource(getResources(), R.drawable.item_3_3);
                        bitmap_item3_4 = BitmapFactory.decodeResource(getResources(), R.drawable.item_3_4);
                        bitmap_item3_5 = BitmapFactory.decodeResource(getResources(), R.drawable.item_3_5);
                        bitmap_item3_6 = BitmapFactory.decodeResource(getResources(), R.drawable.item_3_6);
                        bitmap_item3_7 = BitmapFactory.decodeResource(getResources(), R.drawable.item_3_7);
                    }
                    if (screen == 4) {
                        bitmap_item4_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_4_1);
                        bitmap_item4_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_4_2);
                        bitmap_item4_3 = BitmapFactory.decodeResource(getResources(), R.drawable.item_4_3);
                        bitmap_item4_4 = BitmapFactory.decodeResource(getResources(), R.drawable.item_4_4);
                        bitmap_item4_5 = BitmapFactory.decodeResource(getResources(), R.drawable.item_4_5);
                        bitmap_item4_6 = BitmapFactory.decodeResource(getResources(), R.drawable.item_4_6);
                        bitmap_item4_7 = BitmapFactory.decodeResource(getResources(), R.drawable.item_4_7);
                    }
                    if (screen == 5) {
                        bitmap_item5_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_5_1);
                        bitmap_item5_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_5_2);
                        bitmap_item5_3 = BitmapFactory.decodeResource(getResources(), R.drawable.item_5_3);
                        bitmap_item5_4 = BitmapFactory.decodeResource(getResources(), R.drawable.item_5_4);
                        bitmap_item5_5 = BitmapFactory.decodeResource(getResources(), R.drawable.item_5_5);
                        bitmap_item5_6 = BitmapFactory.decodeResource(getResources(), R.drawable.item_5_6);
                        bitmap_item5_7 = BitmapFactory.decodeResource(getResources(), R.drawable.item_5_7);
                    }
                    if (screen == 6) {
                        bitmap_item6_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_6_1);
                        bitmap_item6_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_6_2);
                        bitmap_item6_3 = BitmapFactory.decodeResource(getResources(), R.drawable.item_6_3);
                        bitmap_item6_4 = BitmapFactory.decodeResource(getResources(), R.drawable.item_6_4);
                        bitmap_item6_5 = BitmapFactory.decodeResource(getResources(), R.drawable.item_6_5);
                    }
                    if (screen == 7) {
                        bitmap_item7_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_7_1);
                        bitmap_item7_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_7_2);
                        bitmap_item7_3 = BitmapFactory.decodeResource(getResources(), R.drawable.item_7_3);
                        bitmap_item7_4 = BitmapFactory.decodeResource(getResources(), R.drawable.item_7_4);
                        bitmap_item7_5 = BitmapFactory.decodeResource(getResources(), R.drawable.item_7_5);
                    }
                    if (screen == 8) {
                        bitmap_item8_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_8_1);
                        bitmap_item8_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_8_2);
                        bitmap_item8_3 = BitmapFactory.decodeResource(getResources(), R.drawable.item_8_3);
                        bitmap_item8_4 = BitmapFactory.decodeResource(getResources(), R.drawable.item_8_4);
                        bitmap_item8_5 = BitmapFactory.decodeResource(getResources(), R.drawable.item_8_5);
                    }
                    if (screen == 9) {
                        bitmap_item9_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_9_1);
                        bitmap_item9_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_9_2);
                        bitmap_item9_3 = BitmapFactory.decodeResource(getResources(), R.drawable.item_9_3);
                        bitmap_item9_4 = BitmapFactory.decodeResource(getResources(), R.drawable.item_9_4);
                        bitmap_item9_5 = BitmapFactory.decodeResource(getResources(), R.drawable.item_9_5);
                    }
                    if (screen == 10) {
                        bitmap_item10_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_10_1);
                        bitmap_item10_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_10_2);
                        bitmap_item10_3 = BitmapFactory.decodeResource(getResources(), R.drawable.item_10_3);
                        bitmap_item10_4 = BitmapFactory.decodeResource(getResources(), R.drawable.item_10_4);
                        bitmap_item10_5 = BitmapFactory.decodeResource(getResources(), R.drawable.item_10_5);
                    }
                    if (screen == 11) {
                        bitmap_item11_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_11_1);
                        bitmap_item11_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_11_2);
                        bitmap_item11_3 = BitmapFactory.decodeResource(getResources(), R.drawable.item_11_3);
                        bitmap_item11_4 = BitmapFactory.decodeResource(getResources(), R.drawable.item_11_4);
                        bitmap_item11_5 = BitmapFactory.decodeResource(getResources(), R.drawable.item_11_5);
                    }
                    if (screen == 12) {
                        bitmap_item12_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_12_1);
                        bitmap_item12_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_12_2);
                        bitmap_item12_3 = BitmapFactory.decodeResource(getResources(), R.drawable.item_12_3);
                        bitmap_item12_4 = BitmapFactory.decodeResource(getResources(), R.drawable.item_12_4);
                        bitmap_item12_5 = BitmapFactory.decodeResource(getResources(), R.drawable.item_12_5);
                    }
                    if (screen == 13) {
                        bitmap_item13_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_13_1);
                        bitmap_item13_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_13_2);
                        bitmap_item13_3 = BitmapFactory.decodeResource(getResources(), R.drawable.item_13_3);
                        bitmap_item13_4 = BitmapFactory.decodeResource(getResources(), R.drawable.item_13_4);
                        bitmap_item13_5 = BitmapFactory.decodeResource(getResources(), R.drawable.item_13_5);
                    }
                    if (screen == 14) {
                        bitmap_item14_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_14_1);
                        bitmap_item14_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_14_2);
                        bitmap_item14_3 = BitmapFactory.decodeResource(getResources(), R.drawable.item_14_3);
                        bitmap_item14_4 = BitmapFactory.decodeResource(getResources(), R.drawable.item_14_4);
                        bitmap_item14_5 = BitmapFactory.decodeResource(getResources(), R.drawable.item_14_5);
                    }
                    if (screen == 15) {
                        bitmap_item15_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_15_1);
                        bitmap_item15_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_15_2);
                        bitmap_item15_3 = BitmapFactory.decodeResource(getResources(), R.drawable.item_15_3);
                        bitmap_item15_4 = BitmapFactory.decodeResource(getResources(), R.drawable.item_15_4);
                        bitmap_item15_5 = BitmapFactory.decodeResource(getResources(), R.drawable.item_15_5);
                    }
                    if (screen == 16) {
                        bitmap_item16_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_16_1);
                        bitmap_item16_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_16_2);
                        bitmap_item16_3 = BitmapFactory.decodeResource(getResources(), R.drawable.item_16_3);
                        bitmap_item16_4 = BitmapFactory.decodeResource(getResources(), R.drawable.item_16_4);
                        bitmap_item16_5 = BitmapFactory.decodeResource(getResources(), R.drawable.item_16_5);
                        bitmap_item16_6 = BitmapFactory.decodeResource(getResources(), R.drawable.item_16_6);
                        bitmap_item16_7 = BitmapFactory.decodeResource(getResources(), R.drawable.item_16_7);
                    }
                    if (screen == 17) {
                        bitmap_item17_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_17_1);
                        bitmap_item17_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_17_2);
                        bitmap_item17_3 = BitmapFactory.decodeResource(getResources(), R.drawable.item_17_3);
                        bitmap_item17_4 = BitmapFactory.decodeResource(getResources(), R.drawable.item_17_4);
                        bitmap_item17_5 = BitmapFactory.decodeResource(getResources(), R.drawable.item_17_5);
                        bitmap_item17_6 = BitmapFactory.decodeResource(getResources(), R.drawable.item_17_6);
                        bitmap_item17_7 = BitmapFactory.decodeResource(getResources(), R.drawable.item_17_7);
                    }
                    if (screen == 18) {
                        bitmap_item18_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_18_1);
                        bitmap_item18_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_18_2);
                        bitmap_item18_3 = BitmapFactory.decodeResource(getResources(), R.drawable.item_18_3);
                        bitmap_item18_4 = BitmapFactory.decodeResource(getResources(), R.drawable.item_18_4);
                        bitmap_item18_5 = BitmapFactory.decodeResource(getResources(), R.drawable.item_18_5);
                        bitmap_item18_6 = BitmapFactory.decodeResource(getResources(), R.drawable.item_18_6);
                        bitmap_item18_7 = BitmapFactory.decodeResource(getResources(), R.drawable.item_18_7);
                    }
                    if (screen == 19) {
                        bitmap_item19_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_19_1);
                        bitmap_item19_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_19_2);
                        bitmap_item19_3 = BitmapFactory.decodeResource(getResources(), R.drawable.item_19_3);
                        bitmap_item19_4 = BitmapFactory.decodeResource(getResources(), R.drawable.item_19_4);
                        bitmap_item19_5 = BitmapFactory.decodeResource(getResources(), R.drawable.item_19_5);
                        bitmap_item19_6 = BitmapFactory.decodeResource(getResources(), R.drawable.item_19_6);
                        bitmap_item19_7 = BitmapFactory.decodeResource(getResources(), R.drawable.item_19_7);
                    }
                    if (screen == 20) {
                        bitmap_item20_1 = BitmapFactory.decodeResource(getResources(), R.drawable.item_20_1);
                        bitmap_item20_2 = BitmapFactory.decodeResource(getResources(), R.drawable.item_20_2);
                        bitmap_item20_3 = BitmapFactory.decodeResource(getResources(), R.drawable.item_20_3);
                        bitmap_item20_4 = BitmapFactory.decodeResource(getResources(), R.drawable.item_20_4);
                        bitmap_item20_5 = BitmapFactory.decodeResource(getResources(), R.drawable.item_20_5);
                        bitmap_item20_6 = BitmapFactory.decodeResource(getResources(), R.drawable.item_20_6);
                        bitmap_item20_7 = BitmapFactory.decodeResource(getResources(), R.drawable.item_20_7);
                    }
                    isItem[screen-1] = true; // true указывает что картинки экрана загружены
                    // Tells the recycle step below that decoding happened, so the previous
                    // screen's frames can now be freed.
                    isNewScreen = true;
                }
                // elapsedTime is zeroed with fl2, so every screen change, release or ad dismissal
                // restarts the animation clock from 0.
                fl2 = true;
                elapsedTime=0;
            }
            // Idle state shows frame _1 of the current screen.
            if(!isAction){
                if(screen == 1) bitmap_item = bitmap_item1_1;
                if(screen == 2) bitmap_item = bitmap_item2_1;
                if(screen == 3) bitmap_item = bitmap_item3_1;
                if(screen == 4) bitmap_item = bitmap_item4_1;
                if(screen == 5) bitmap_item = bitmap_item5_1;
                if(screen == 6) bitmap_item = bitmap_item6_1;
                if(screen == 7) bitmap_item = bitmap_item7_1;
                if(screen == 8) bitmap_item = bitmap_item8_1;
                if(screen == 9) bitmap_item = bitmap_item9_1;
                if(screen == 10) bitmap_item = bitmap_item10_1;
                if(screen == 11) bitmap_item = bitmap_item11_1;
                if(screen == 12) bitmap_item = bitmap_item12_1;
                if(screen == 13) bitmap_item = bitmap_item13_1;
                if(screen == 14) bitmap_item = bitmap_item14_1;
                if(screen == 15) bitmap_item = bitmap_item15_1;
                if(screen == 16) bitmap_item = bitmap_item16_1;
                if(screen == 17) bitmap_item = bitmap_item17_1;
                if(screen == 18) bitmap_item = bitmap_item18_1;
                if(screen == 19) bitmap_item = bitmap_item19_1;
                if(screen == 20) bitmap_item = bitmap_item20_1;
            }
            // With the clock growing 2 per tick, a hold shows _2 at 0, 2 and 4 (with the
            // vibration), _3 at 6, _4 at 8 and 10, _5 at 12, _6 at 14 and 16 and _7 at 18. At 20
            // it jumps to 5, then loops through 7, 9, 11, 13, 15, 17 and 19, giving _3, _4, _4,
            // _5, _6, _7, _7.
            if(isAction) {
                if (elapsedTime < 5) {
                    if(screen == 1) bitmap_item = bitmap_item1_2;
                    if(screen == 2) bitmap_item = bitmap_item2_2;
                    if(screen == 3) bitmap_item = bitmap_item3_2;
                    if(screen == 4) bitmap_item = bitmap_item4_2;
                    if(screen == 5) bitmap_item = bitmap_item5_2;
                    if(screen == 6) bitmap_item = bitmap_item6_2;
                    if(screen == 7) bitmap_item = bitmap_item7_2;
                    if(screen == 8) bitmap_item = bitmap_item8_2;
                    if(screen == 9) bitmap_item = bitmap_item9_2;
                    if(screen == 10) bitmap_item = bitmap_item10_2;
                    if(screen == 11) bitmap_item = bitmap_item11_2;
                    if(screen == 12) bitmap_item = bitmap_item12_2;
                    if(screen == 13) bitmap_item = bitmap_item13_2;
                    if(screen == 14) bitmap_item = bitmap_item14_2;
                    if(screen == 15) bitmap_item = bitmap_item15_2;
                    if(screen == 16) bitmap_item = bitmap_item16_2;
                    if(screen == 17) bitmap_item = bitmap_item17_2;
                    if(screen == 18) bitmap_item = bitmap_item18_2;
                    if(screen == 19) bitmap_item = bitmap_item19_2;
                    if(screen == 20) bitmap_item = bitmap_item20_2;
                    // isVibrate makes the vibration fire once per pass; it is skipped while the
                    // vibration setting is off.
                    if(!isVibrate){
                        if(vibrate)v.vibrate(80);
                        isVibrate = true;
                    }
                }
                if (elapsedTime >= 5 && elapsedTime < 8) {
                    if(screen == 1) bitmap_item = bitmap_item1_3;
                    if(screen == 2) bitmap_item = bitmap_item2_3;
                    if(screen == 3) bitmap_item = bitmap_item3_3;
                    if(screen == 4) bitmap_item = bitmap_item4_3;
                    if(screen == 5) bitmap_item = bitmap_item5_3;
                    if(screen == 6) bitmap_item = bitmap_item6_3;
                    if(screen == 7) bitmap_item = bitmap_item7_3;
                    if(screen == 8) bitmap_item = bitmap_item8_3;
                    if(screen == 9) bitmap_item = bitmap_item9_3;
                    if(screen == 10) bitmap_item = bitmap_item10_3;
                    if(screen == 11) bitmap_item = bitmap_item11_3;
                    if(screen == 12) bitmap_item = bitmap_item12_3;
                    if(screen == 13) bitmap_item = bitmap_item13_3;
                    if(screen == 14) bitmap_item = bitmap_item14_3;
                    if(screen == 15) bitmap_item = bitmap_item15_3;
                    if(screen == 16) bitmap_item = bitmap_item16_3;
                    if(screen == 17) bitmap_item = bitmap_item17_3;
                    if(screen == 18) bitmap_item = bitmap_item18_3;
                    if(screen == 19) bitmap_item = bitmap_item19_3;
                    if(screen == 20) bitmap_item = bitmap_item20_3;
                }
                if (elapsedTime >= 8 && elapsedTime < 11) {
                    if(screen == 1) bitmap_item = bitmap_item1_4;
                    if(screen == 2) bitmap_item = bitmap_item2_4;
                    if(screen == 3) bitmap_item = bitmap_item3_4;
                    if(screen == 4) bitmap_item = bitmap_item4_4;
                    if(screen == 5) bitmap_item = bitmap_item5_4;
                    if(screen == 6) bitmap_item = bitmap_item6_4;
                    if(screen == 7) bitmap_item = bitmap_item7_4;
                    if(screen == 8) bitmap_item = bitmap_item8_4;
                    if(screen == 9) bitmap_item = bitmap_item9_4;
                    if(screen == 10) bitmap_item = bitmap_item10_4;
                    if(screen == 11) bitmap_item = bitmap_item11_4;
                    if(screen == 12) bitmap_item = bitmap_item12_4;
                    if(screen == 13) bitmap_item = bitmap_item13_4;
                    if(screen == 14) bitmap_item = bitmap_item14_4;
                    if(screen == 15) bitmap_item = bitmap_item15_4;
                    if(screen == 16) bitmap_item = bitmap_item16_4;
                    if(screen == 17) bitmap_item = bitmap_item17_4;
                    if(screen == 18) bitmap_item = bitmap_item18_4;
                    if(screen == 19) bitmap_item = bitmap_item19_4;
                    if(screen == 20) bitmap_item = bitmap_item20_4;
                }
                if (elapsedTime >= 11 && elapsedTime < 14) {
                    if(screen == 1) bitmap_item = bitmap_item1_5;
                    if(screen == 2) bitmap_item = bitmap_item2_5;
                    if(screen == 3) bitmap_item = bitmap_item3_5;
                    if(screen == 4) bitmap_item = bitmap_item4_5;
                    if(screen == 5) bitmap_item = bitmap_item5_5;
                    if(screen == 6) bitmap_item = bitmap_item6_5;
                    if(screen == 7) bitmap_item = bitmap_item7_5;
                    if(screen == 8) bitmap_item = bitmap_item8_5;
                    if(screen == 9) bitmap_item = bitmap_item9_5;
                    if(screen == 10) bitmap_item = bitmap_item10_5;
                    if(screen == 11) bitmap_item = bitmap_item11_5;
                    if(screen == 12) bitmap_item = bitmap_item12_5;
                    if(screen == 13) bitmap_item = bitmap_item13_5;
                    if(screen == 14) bitmap_item = bitmap_item14_5;
                    if(screen == 15) bitmap_item = bitmap_item15_5;
                    if(screen == 16) bitmap_item = bitmap_item16_5;
                    if(screen == 17) bitmap_item = bitmap_item17_5;
                    if(screen == 18) bitmap_item = bitmap_item18_5;
                    if(screen == 19) bitmap_item = bitmap_item19_5;
                    if(screen == 20) bitmap_item = bitmap_item20_5;
                }
                if (elapsedTime >= 14 && elapsedTime < 17) {
                    if(screen == 1) bitmap_item = bitmap_item1_6;
                    if(screen == 2) bitmap_item = bitmap_item2_6;
                    if(screen == 3) bitmap_item = bitmap_item3_6;
                    if(screen == 4) bitmap_item = bitmap_item4_6;
                    if(screen == 5) bitmap_item = bitmap_item5_6;
                    // For five-frame screens bitmap_item keeps frame _5 on this draw; with
                    // elapsedTime now 5, the later range checks in this draw match nothing, and
                    // the next tick reaches 7 and shows _3.
                    if(screen == 6 || screen == 7 || screen == 8 || screen == 9|| screen == 10 || screen == 11|| screen == 12 || screen == 13|| screen == 14 || screen == 15){
                        // у этих экранов только 5 кадров - зацикливаем анимацию
                        elapsedTime = 5;
                        isVibrate =false;
                    }
                    if(screen == 16) bitmap_item = bitmap_item16_6;
                    if(screen == 17) bitmap_item = bitmap_item17_6;
                    if(screen == 18) bitmap_item = bitmap_item18_6;
                    if(screen == 19) bitmap_item = bitmap_item19_6;
                    if(screen == 20) bitmap_item = bitmap_item20_6;
                }
                if (elapsedTime >= 17 && elapsedTime < 20) {
                    if(screen == 1) bitmap_item = bitmap_item1_7;
                    if(screen == 2) bitmap_item = bitmap_item2_7;
                    if(screen == 3) bitmap_item = bitmap_item3_7;
                    if(screen == 4) bitmap_item = bitmap_item4_7;
                    if(screen == 5) bitmap_item = bitmap_item5_7;
                    if(screen == 16) bitmap_item = bitmap_item16_7;
                    if(screen == 17) bitmap_item = bitmap_item17_7;
                    if(screen == 18) bitmap_item = bitmap_item18_7;
                    if(screen == 19) bitmap_item = bitmap_item19_7;
                    if(screen == 20) bitmap_item = bitmap_item20_7;
                }
                // For seven-frame screens the draw that reaches 20 keeps frame _7 from the
                // previous draw, then the clock restarts at 5.
                if (elapsedTime >= 20) {
                    elapsedTime = 5;
                    isVibrate =false;
                }
            }

            // rand.nextInt(3) + 2 gives 2, 3 or 4 arrow presses before the next arrow ad.
            if(!isAds) {
                adsA = rand.nextInt(3) + 2;
                isAds = true;
            }

            // Scaled to the canvas from the unscaled frame each draw, since the per-screen fields
            // keep their decoded size.
            bitmap_item = Bitmap.createScaledBitmap(bitmap_item, (int) (canvX), (int) (canvY), true);
            // Рандомный фон
            if(!randomFon) {
                fon_scr = rand.nextInt(2) + 1;
                randomFon = true;
            }
            if (fon_scr == 1) canvas.drawBitmap(bitmap_fon_1, 0, 0, null);
            if (fon_scr == 2) canvas.drawBitmap(bitmap_fon_2, 0, 0, null);
            // Frees the previous screen's frames only after the new screen's are decoded and only
            // when the screen really changed; bitmap_item already points at the current screen, so
            // what is drawn next stays valid.
            if (isNewScreen && lastscreen != screen){
                if (isItem[lastscreen-1]) {
                    itemsRecycle();
                    isNewScreen = false;
                }
            }
            // Frame first, then arrows and exit on top; each arrow is vertically centred, its top
            // at canvY/2 - canvX/16 with height canvX/8.
            canvas.drawBitmap(bitmap_item, 0, 0, null);
            canvas.drawBitmap(bitmap_left, canvX / 30, canvY / 2f - canvX / 16, null);
            canvas.drawBitmap(bitmap_right, canvX - canvX / 30 - canvX / 16, canvY / 2f - canvX / 16, null);
            canvas.drawBitmap(bitmap_exit, canvX - buttonSize - paddingDelta, paddingDelta, null);
        }

        // Posted to the main looper; the tick redraws and moves the animation, play-time, debounce
        // and press counters forward by speedHandler.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                //Обновиться
                postInvalidate();
                elapsedTime += speedHandler;
                allPlayedTime += speedHandler;
                musicHandler += speedHandler;
                pressHandler += speedHandler;
            }
        }, speedHandler);

    }
    /**
     * Recycles every frame of lastscreen, five or seven depending on the screen; the caller checks
     * isItem[lastscreen-1] first, so the fields hold decoded frames.
     */
    private void itemsRecycle() {
        if (lastscreen == 1){
            bitmap_item1_1.recycle(); bitmap_item1_2.recycle(); bitmap_item1_3.recycle(); bitmap_item1_4.recycle(); bitmap_item1_5.recycle(); bitmap_item1_6.recycle(); bitmap_item1_7.recycle();
        }
        if (lastscreen == 2){
            bitmap_item2_1.recycle(); bitmap_item2_2.recycle(); bitmap_item2_3.recycle(); bitmap_item2_4.recycle(); bitmap_item2_5.recycle(); bitmap_item2_6.recycle(); bitmap_item2_7.recycle();
        }
        if (lastscreen == 3){
            bitmap_item3_1.recycle(); bitmap_item3_2.recycle(); bitmap_item3_3.recycle(); bitmap_item3_4.recycle(); bitmap_item3_5.recycle(); bitmap_item3_6.recycle(); bitmap_item3_7.recycle();
        }
        if (lastscreen == 4){
            bitmap_item4_1.recycle(); bitmap_item4_2.recycle(); bitmap_item4_3.recycle(); bitmap_item4_4.recycle(); bitmap_item4_5.recycle(); bitmap_item4_6.recycle(); bitmap_item4_7.recycle();
        }
        if (lastscreen == 5){
            bitmap_item5_1.recycle(); bitmap_item5_2.recycle(); bitmap_item5_3.recycle(); bitmap_item5_4.recycle(); bitmap_item5_5.recycle(); bitmap_item5_6.recycle(); bitmap_item5_7.recycle();
        }
        if (lastscreen == 6){
            bitmap_item6_1.recycle(); bitmap_item6_2.recycle(); bitmap_item6_3.recycle(); bitmap_item6_4.recycle(); bitmap_item6_5.recycle();
        }
        if (lastscreen == 7){
            bitmap_item7_1.recycle(); bitmap_item7_2.recycle(); bitmap_item7_3.recycle(); bitmap_item7_4.recycle(); bitmap_item7_5.recycle();
        }
        if (lastscreen == 8){
            bitmap_item8_1.recycle(); bitmap_item8_2.recycle(); bitmap_item8_3.recycle(); bitmap_item8_4.recycle(); bitmap_item8_5.recycle();
        }
        if (lastscreen == 9){
            bitmap_item9_1.recycle(); bitmap_item9_2.recycle(); bitmap_item9_3.recycle(); bitmap_item9_4.recycle(); bitmap_item9_5.recycle();
        }
        if (lastscreen == 10){
            bitmap_item10_1.recycle(); bitmap_item10_2.recycle(); bitmap_item10_3.recycle(); bitmap_item10_4.recycle(); bitmap_item10_5.recycle();
        }
        if (lastscreen == 11){
            bitmap_item11_1.recycle(); bitmap_item11_2.recycle(); bitmap_item11_3.recycle(); bitmap_item11_4.recycle(); bitmap_item11_5.recycle();
        }
        if (lastscreen == 12){
            bitmap_item12_1.recycle(); bitmap_item12_2.recycle(); bitmap_item12_3.recycle(); bitmap_item12_4.recycle(); bitmap_item12_5.recycle();
        }
        if (lastscreen == 13){
            bitmap_item13_1.recycle(); bitmap_item13_2.recycle(); bitmap_item13_3.recycle(); bitmap_item13_4.recycle(); bitmap_item13_5.recycle();
        }
        if (lastscreen == 14){
            bitmap_item14_1.recycle(); bitmap_item14_2.recycle(); bitmap_item14_3.recycle(); bitmap_item14_4.recycle(); bitmap_item14_5.recycle();
        }
        if (lastscreen == 15){
            bitmap_item15_1.recycle(); bitmap_item15_2.recycle(); bitmap_item15_3.recycle(); bitmap_item15_4.recycle(); bitmap_item15_5.recycle();
        }
        if (lastscreen == 16){
            bitmap_item16_1.recycle(); bitmap_item16_2.recycle(); bitmap_item16_3.recycle(); bitmap_item16_4.recycle(); bitmap_item16_5.recycle(); bitmap_item16_6.recycle(); bitmap_item16_7.recycle();
        }
        if (lastscreen == 17){
            bitmap_item17_1.recycle(); bitmap_item17_2.recycle(); bitmap_item17_3.recycle(); bitmap_item17_4.recycle(); bitmap_item17_5.recycle(); bitmap_item17_6.recycle(); bitmap_item17_7.recycle();
        }
        if (lastscreen == 18){
            bitmap_item18_1.recycle(); bitmap_item18_2.recycle(); bitmap_item18_3.recycle(); bitmap_item18_4.recycle(); bitmap_item18_5.recycle(); bitmap_item18_6.recycle(); bitmap_item18_7.recycle();
        }
        if (lastscreen == 19){
            bitmap_item19_1.recycle(); bitmap_item19_2.recycle(); bitmap_item19_3.recycle(); bitmap_item19_4.recycle(); bitmap_item19_5.recycle(); bitmap_item19_6.recycle(); bitmap_item19_7.recycle();
        }
        if (lastscreen == 20){
            bitmap_item20_1.recycle(); bitmap_item20_2.recycle(); bitmap_item20_3.recycle(); bitmap_item20_4.recycle(); bitmap_item20_5.recycle(); bitmap_item20_6.recycle(); bitmap_item20_7.recycle();
        }
        // Returning to that screen later finds the flag false and decodes its frames again.
        isItem[lastscreen - 1] = false;
    }

    /**
     * Handles a first touch by testing it against each zone of the current mode in turn, as
     * independent checks rather than a chain. Any finger lifting ends a hold: it stops the loop
     * sound and vibration and makes the next draw restart the screen.
     */
    @SuppressLint("WrongConstant")
    @Override
    public boolean onTouchEvent(@NotNull MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: //Первое нажатие
                // Получаем координаты нажатия
                touchX = event.getX(0);
                touchY = event.getY(0);
                // Start-screen zones are checked one after another, so one touch is tested against
                // all of them.
                if (action == 0) {
                    isNewScreen = false;
                    // Нажали на СТАРТ
                    if (musicHandler >= 20) {
                        if ((touchX >= (canvX / 2f) - buttonStartSize / 2f && touchX <= (canvX / 2f) + buttonStartSize / 2f) && (touchY >= (canvY / 2f) - (buttonStartSize / 3) / 2f && touchY <= (canvY / 2f) + (buttonStartSize / 3) / 2f)) {
                            // The start-screen bitmaps are freed before leaving, in both branches
                            // below.
                            buttonsStartRecycle();
                            // With an ad ready, action stays 0 and the ad's dismissal switches to
                            // item mode.
                            if (mInterstitialAd != null) {
                                mInterstitialAd.show((Activity) getContext());
                                isVibrate = false;
                                allPlayedTime = 0;
                                musicHandler = 0;
                            } else {
                                // action becomes 1 now, so the action == 1 block below also runs
                                // for this same touch; zeroing musicHandler and allPlayedTime
                                // keeps it from also counting as an arrow, exit or hold press.
                                action = 1;
                                isVibrate = false;
                                allPlayedTime = 0;
                                musicHandler = 0;
                                clickSound();
                            }
                        }
                    }
                    // Нажали на политику конфиденциальности
                    if (touchX > paddingDelta && touchX <= paddingDelta + buttonSize) {
                        if (touchY >= paddingDelta && touchY <= paddingDelta + buttonSize) {
                            clickSound();
                            getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://privacy.example/policy")));
                        }
                    }
                    // The two music checks run one after the other; resetting musicHandler to 0
                    // here makes the second check's >= 50 test fail, so one tap cannot flip the
                    // setting back.
                    if (music && musicHandler >= 50) {
                        // Нажали на музыку
                        if (touchX > canvX - buttonSize - paddingDelta && touchX <= canvX - paddingDelta) {
                            if (touchY >= paddingDelta && touchY <= buttonSize + paddingDelta) {
                                // No click when muting; clickSound would be silent anyway with
                                // music now false.
                                music = false;
                                musicHandler = 0;
                                SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                                ed.putBoolean("MUSIC", false);
                                ed.apply();
                            }
                        }
                    }
                    if (!music && musicHandler >= 50) {
                        // Нажали на музыку
                        if (touchX > canvX - buttonSize - paddingDelta && touchX <= canvX - paddingDelta) {
                            if (touchY >= paddingDelta && touchY <= buttonSize + paddingDelta) {
                                music = true;
                                musicHandler = 0;
                                SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                                ed.putBoolean("MUSIC", true);
                                ed.apply();
                                clickSound();
                            }
                        }
                    }
                    // Same pattern as music: the musicHandler reset stops the next check from
                    // undoing this toggle within the same touch.
                    if (vibrate && musicHandler >= 50) {
                        // Нажали на вибрацию
                        if (touchX > canvX - buttonSize - paddingDelta && touchX <= canvX - paddingDelta) {
                            if (touchY >= paddingDelta+buttonSize+paddingDelta && touchY <= paddingDelta+buttonSize+paddingDelta+buttonSize) {
                                vibrate = false;
                                musicHandler = 0;
                                SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                                ed.putBoolean("VIBRATE", false);
                                ed.apply();
                                clickSound();
                            }
                        }
                    }
                    if (!vibrate && musicHandler >= 50) {
                        // Нажали на вибрацию
                        if (touchX > canvX - buttonSize - paddingDelta && touchX <= canvX - paddingDelta) {
                            if (touchY >= paddingDelta+buttonSize+paddingDelta && touchY <= paddingDelta+buttonSize+paddingDelta+buttonSize) {
                                vibrate = true;
                                musicHandler = 0;
                                SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                                ed.putBoolean("VIBRATE", true);
                                ed.apply();
                                clickSound();
                            }
                        }
                    }
                    // Tappable only while the rating button is drawn; the store app is tried
                    // first, and when no app handles that request the web page is opened instead.
                    if (isLikeVisible){
                        // Нажали на лайк
                        if (touchX > canvX - buttonSize - paddingDelta && touchX <= canvX - paddingDelta) {
                            if (touchY >= paddingDelta + buttonSize + paddingDelta+buttonSize+paddingDelta && touchY <= paddingDelta + buttonSize + paddingDelta+buttonSize+paddingDelta+buttonSize) {
                                clickSound();
                                try {
                                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                } catch (android.content.ActivityNotFoundException anfe) {
                                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                }
                            }
                        }
                    }
                }

                // Item-mode zones, also checked one after another for the same touch.
                if (action == 1) {
                    // Нажали на стрелку ВЛЕВО
                    if (musicHandler >= 20)
                        if (touchX >= 0 && touchX <= canvX / 16 + canvX / 30 && (touchY >= canvY / 2f - canvX / 16 && touchY <= canvY / 2f + canvX / 16)) {
                            right = false;
                            // Counts the press toward the ad threshold and records the screen
                            // being left before any change.
                            adsCount+=1;
                            lastscreen = screen;
                            isNewScreen = false;
                            randomFon = false;
                            musicHandler = 0;
                            // When the ad shows, screen stays put and the dismissal applies the
                            // step using right; fl2 = false still makes the next draw restart the
                            // screen.
                            if(adsCount>=adsA && mInterstitialAd2 != null) {
                                mInterstitialAd2.show((Activity) getContext());
                                clickSound();
                                fl2 = false;
                                isAction = false;
                                isVibrate = false;
                            }else {
                                // Left from screen 1 wraps to 20.
                                if(screen == 1){
                                    screen = 20;
                                }else {
                                    screen -= 1;
                                }
                                clickSound();
                                fl2 = false;
                                isAction = false;
                                isVibrate = false;
                            }
                        }
                    // Нажали на стрелку ВПРАВО
                    if (musicHandler >= 20)
                        if (touchX >= canvX - canvX / 30 - canvX / 16 && touchX <= canvX && (touchY >= canvY / 2f - canvX / 16 && touchY <= canvY / 2f + canvX / 16)) {
                            right = true;
                            adsCount+=1;
                            lastscreen = screen;
                            isNewScreen = false;
                            randomFon = false;
                            musicHandler = 0;
                            if(adsCount>=adsA && mInterstitialAd2 != null) {
                                mInterstitialAd2.show((Activity) getContext());
                                clickSound();
                                fl2 = false;
                                isAction = false;
                                isVibrate = false;
                            }else {
                                // Right from screen 20 wraps to 1.
                                if(screen == 20){
                                    screen = 1;
                                }else {
                                    screen += 1;
                                }
                                clickSound();
                                fl2 = false;
                                isAction = false;
                                isVibrate = false;
                            }
                        }
                    // A hold starts only once two ticks have passed in item mode and no hold is
                    // running.
                    if (allPlayedTime >= 4 && !isAction) {
                        // Нажали на круг
                        if (touchX >= (canvX / 2f - canvX / 3f) && touchX <= (canvX / 2f + canvX / 3f)) {
                            if (touchY <= canvY - canvY / 16 && touchY >= canvY / 16f) {
                                // Zeroing the clock makes the next draw start at frame _2 and fire
                                // the vibration.
                                elapsedTime = 0;
                                isAction = true;
                                // Sound plays only with music on, using the current screen's entry
                                // in sound.
                                if (music && !isPlayed1) {
                                    // Plays the sound once and then starts it looping (loop -1).
                                    // With one stream, the loop takes the one-shot's place only at
                                    // the same priority or higher; a lower one is refused.
                                    // soundStop keeps the looping stream's ID so a release can
                                    // stop it.
                                    sp.play(sound[screen-1],1,1,1,0,1);
                                    soundStop = sp.play(sound[screen-1],1,1,1,-1,1);
                                }
                            }
                        }
                    }
                    // Нажали на КРЕСТИК
                    if (musicHandler >= 20)
                        if (touchX > canvX - buttonSize - paddingDelta && touchX <= canvX - paddingDelta) {
                            if (touchY >= paddingDelta && touchY <= buttonSize + paddingDelta) {
                                randomFon = false;
                                musicHandler = 0;
                                // With an ad ready, the mode stays 1 and the ad's dismissal
                                // returns to the start screen.
                                if(mInterstitialAd != null) {
                                    mInterstitialAd.show((Activity) getContext());
                                }else {
                                    // Back to the start screen at once; fl0 was cleared on the way
                                    // in, so the next draw decodes its bitmaps again.
                                    action = 0;
                                    clickSound();
                                }
                            }
                        }
                }
                // Redraws at once so the press shows without waiting for the next tick.
                postInvalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger only causes a redraw; its position is never read.
                if (event.getActionIndex() == 1) {
                    //использование второго пальца
                    postInvalidate();
                }
                break;
            // Последний палец оторвался от экрана
            case MotionEvent.ACTION_UP:  // Все нажатия закончились
                // Last finger up: clears the sound flags, stops vibration and the loop stream,
                // then falls through to the shared release code below.
                postInvalidate();
                isSoundPlayed = false;
                isPlayed1 = false;
                isPlayed2 = false;
                // cancel() stops any vibration still running; vibrate(0) is ignored from Android 8 on.
                v.cancel();
                // Stopping a stream that is no longer playing has no effect, so this is harmless
                // when no hold sound was started.
                sp.stop(soundStop);
                // дальше общая обработка отпускания
            case MotionEvent.ACTION_POINTER_UP: // Одно из нажатий закончилось, но на экране еще пальцы
                // Runs for any finger lifting, so a hold ends even while another finger stays
                // down; fl2 = false makes the next draw zero the clock and show frame _1.
                isAction = false;
                elapsedTime = 0;
                isSoundPlayed = false;
                isPlayed1 = false;
                isPlayed2 = false;
                v.cancel();
                sp.stop(soundStop);
                fl2 = false;
                postInvalidate();
                break;
        }
        // Returning true for every event keeps the rest of each gesture, including the release
        // cases above, coming to this view.
        return true;
    }

    /**
     * Plays the click on the shared single stream, only while music is on.
     */
    private void clickSound(){
        if (music) sp.play(sound_click,1,1,1,0,1);
    }
    /**
     * Frees start-screen bitmaps before entering item mode; clearing fl0 makes the next
     * start-screen draw decode and scale them again instead of drawing freed bitmaps.
     */
    private void buttonsStartRecycle() {
        // убираем картинки стартового экрана из памяти
        fl0 = false;
        bitmap_fon.recycle();
        bitmap_like.recycle();
        bitmap_start.recycle();
        bitmap_soundOn.recycle();
        bitmap_soundOff.recycle();
        bitmap_vibrateOn.recycle();
        bitmap_vibrateOff.recycle();
    }
}

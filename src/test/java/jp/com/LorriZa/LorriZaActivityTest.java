/*
 * Robolectric tests that start LorriZaActivity on a fake accelerometer and fake media timing, then
 * drive it through view clicks, taps on the switch-dialog strip, accelerometer events and
 * main-looper idling. Results are read through shadows: the raw ids MediaPlayers were created
 * with, the image in the animation dialog, toasts, image alpha and layout sizes. The players list
 * is the shared state: the create listener fills it and newSounds drains it, so a test calls
 * newSounds before an action to drop older sounds and after it to read only that action's sounds.
 * Sounds end only when finishSounds advances the looper, which lets completion listeners chain the
 * next sound or close the dialog.
 */
package jp.com.LorriZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives LorriZaActivity as Robolectric starts it. The host's part is set up here: an
 * accelerometer, a landscape 854 by 480 screen, and media info that gives every sound
 * SOUND_MS of length, so that completion listeners run when the main looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w854dp-h480dp-land-mdpi")
public class LorriZaActivityTest {
    /**
     * Each created player reports this length; finishSounds idles ten times it, 1000 ms, room for
     * ten back-to-back sounds, more than the six in the longest chain asserted here.
     */
    private static final int SOUND_MS = 100;

    /**
     * Filled in creation order by the create listener and emptied by newSounds; a fresh list per
     * test because it is an instance field.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<LorriZaActivity> controller;
    private LorriZaActivity activity;
    private SensorManager sensors;
    private Sensor accelerometer;

    @Before
    public void startApp() {
        // Registered before setup() so every player the activity creates, even in onCreate, gets a
        // known 100 ms duration; the 0 is the preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
        // Recording players at creation is the only way these tests see which MediaPlayer sounds
        // started; SoundPool sounds are checked separately by poolPlayed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // The Robolectric sensor manager has no accelerometer by default; adding one lets the
        // activity register for it, which start() checks.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // setup() runs create, start and resume, so the activity is fully shown before any test
        // step.
        controller = Robolectric.buildActivity(LorriZaActivity.class).setup();
        activity = controller.get();
    }

    private ImageView view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
    }

    /** Opens a slot's dialog through one of its cells and taps a switch in the strip. */
    private void choose(int cell, int switchDrawable) {
        // The helper finishes sounds but does not drain the players list, so the switch's own
        // sound is still returned by the next newSounds call.
        click(cell);
        tapSwitch(switchDrawable);
        finishSounds();
    }

    /** Taps a switch in the strip of the open dialog; each image's view id is its drawable id. */
    private static void tapSwitch(int switchDrawable) {
        // Always acts on the latest alert dialog, so it must follow a click that opened one.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()
                .findViewById(switchDrawable).performClick();
    }

    private void cancel(int cell) {
        click(cell);
        // The positive button empties the slot; idling then runs the posted dismissal and any work
        // it queued.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void finishSounds() {
        // 10 * SOUND_MS = 1000 ms of simulated time, letting every chained completion listener
        // fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SOUND_MS * 10));
    }

    /** Pulls the lever and lets the sounds it starts play out; returns their raw ids. */
    private List<Integer> pullLeverToTheEnd() {
        // Discards earlier sounds so the returned list holds only what the lever started.
        newSounds();
        click(R.id.lorriza_m1);
        finishSounds();
        return newSounds();
    }

    private void turnAllOn() {
        for (int id : new int[] {R.id.lorriza_1, R.id.lorriza_2, R.id.lorriza_3, R.id.lorriza_4}) {
            click(id);
        }
    }

    /**
     * Only the z value is set; in these tests 16 and 30 reach the activity's action while 15 does
     * not.
     */
    private void shake(float z) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0f, 0f, z}).build());
    }

    /** The raw ids of the MediaPlayers created since the last call, in order. */
    private List<Integer> newSounds() {
        List<Integer> ids = new ArrayList<>();
        for (MediaPlayer player : players) {
            // getSourceResId gives the raw resource a player was created from, which is what tests
            // compare.
            ids.add(shadowOf(player).getSourceResId());
        }
        // Clearing here is what makes the next call report only later players.
        players.clear();
        return ids;
    }

    private MediaPlayer lastPlayer() {
        // Throws if no player was created since the last drain.
        return players.get(players.size() - 1);
    }

    private static int imageOf(ImageView view) {
        // Compares images by the drawable resource id the view's drawable was built from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The image in the animation dialog, or 0 when it is not showing. */
    private static int shownImage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The switch chooser is an AlertDialog, so a latest dialog of that type, none, or a
        // dismissed one all count as no animation showing.
        if (dialog == null || dialog instanceof AlertDialog || !dialog.isShowing()) {
            return 0;
        }
        // Assumes the animation dialog's content holds the ImageView as its first child.
        ViewGroup content = dialog.findViewById(android.R.id.content);
        return imageOf((ImageView) content.getChildAt(0));
    }

    private boolean poolPlayed(int raw) throws Exception {
        // Reads the activity's private SoundPool by reflection; renaming the field breaks every
        // poolPlayed check.
        Field field = LorriZaActivity.class.getDeclaredField("sp");
        field.setAccessible(true);
        return shadowOf((SoundPool) field.get(activity)).wasResourcePlayed(raw);
    }

    private void assertSpecialButton(int image) {
        ImageView button = view(R.id.special_btn);
        assertEquals(image != 0, button.isClickable());
        // A shown button is clickable at alpha 255, a hidden one unclickable at alpha 0; the image
        // is checked only when shown.
        assertEquals(image != 0 ? 255 : 0, button.getImageAlpha());
        if (image != 0) {
            assertEquals(image, imageOf(button));
        }
    }

    @Test
    public void start() {
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // 854 px: u = 106, remainder 6, so columns 1, 4, 5 and 6 get 107; height 115 * 106 / 94.
        int[][] widths = {{R.id.lorriza_u1, 107}, {R.id.lorriza_u2b, 53}, {R.id.lorriza_u5, 107},
                {R.id.lorriza_m1, 107}, {R.id.lorriza_1, 106}, {R.id.lorriza_m3, 107},
                {R.id.lorriza_4, 106}, {R.id.lorriza_d6, 107}, {R.id.lorriza_d8, 106}};
        for (int[] cell : widths) {
            assertEquals(cell[1], view(cell[0]).getLayoutParams().width);
            // Height is 115 * 106 / 94 = 12190 / 94, truncated to 129, the same for every cell.
            assertEquals(129, view(cell[0]).getLayoutParams().height);
        }
        // Plates start half transparent at 128 and body parts fully hidden.
        assertEquals(128, view(R.id.plate_1).getImageAlpha());
        assertEquals(0, view(R.id.parts_body).getImageAlpha());
        assertEquals(0, view(R.id.parts_left_arm).getImageAlpha());
        assertSpecialButton(0);
        assertTrue(shadowOf(sensors).hasListener(activity, accelerometer));
    }

    @Test
    public void runningIdsAreThoseOfRJava() throws Exception {
        Resources resources = activity.getResources();
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field constant : type.getFields()) {
                // getIdentifier returns 0 for names the resource table does not hold, and those
                // are skipped.
                int id = resources.getIdentifier(constant.getName(), type.getSimpleName(), activity.getPackageName());
                if (id != 0) {
                    // The message names the type and constant so a mismatch shows which id moved.
                    assertEquals(type.getSimpleName() + "/" + constant.getName(), constant.getInt(null), id);
                }
            }
        }
    }

    @Test
    public void chooseSwitchForSlot() throws Exception {
        click(R.id.lorriza_u3a);
        assertEquals("アストロスイッチを選択", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Opening the chooser plays through the SoundPool, not a MediaPlayer.
        assertTrue(poolPlayed(R.raw.switchon));
        tapSwitch(R.drawable.switch01);
        // After tapping, the animation dialog shows the switch's "a" image with the DialogEffect
        // window animation.
        assertEquals(R.drawable.switch01a, shownImage());
        assertEquals(R.style.DialogEffect, ShadowDialog.getLatestDialog().getWindow().getAttributes().windowAnimations);
        // The only MediaPlayer since start is the switch's on-sound; the chooser sound went
        // through the pool.
        assertEquals(Arrays.asList(R.raw.switch01_rocket_on), newSounds());
        assertEquals(R.drawable.plate_01, imageOf(view(R.id.plate_1)));
        finishSounds();
        // Once the sound completes the animation dialog is gone.
        assertEquals(0, shownImage());
    }

    @Test
    public void cancelEmptiesSlot() throws Exception {
        choose(R.id.lorriza_u2b, R.drawable.switch40);
        assertSpecialButton(R.drawable.btn40off);
        cancel(R.id.lorriza_u2b);
        assertTrue(poolPlayed(R.raw.switchtakeoff));
        // An emptied slot resets its plate to plate_00 and, here, hides the special button.
        assertEquals(R.drawable.plate_00, imageOf(view(R.id.plate_1)));
        assertSpecialButton(0);
    }

    @Test
    public void toggleSwitches() throws Exception {
        click(R.id.lorriza_1);
        // Turning a switch on shows its arm at alpha 255, swaps the switch image and starts an
        // animation on the body.
        assertEquals(255, view(R.id.parts_right_arm).getImageAlpha());
        assertEquals(R.drawable.lorriza_on1, imageOf(view(R.id.lorriza_1)));
        assertTrue(view(R.id.parts_body).getAnimation() != null);
        assertTrue(poolPlayed(R.raw.switch1on));
        click(R.id.lorriza_2);
        click(R.id.lorriza_3);
        click(R.id.lorriza_4);
        assertTrue(poolPlayed(R.raw.switch4on));
        // Four clicks create just one MediaPlayer, a looping one started by the fourth; the other
        // sounds went through the pool.
        assertTrue(lastPlayer().isLooping());
        assertEquals(Arrays.asList(R.raw.se321), newSounds());
        click(R.id.lorriza_1);
        assertEquals(0, view(R.id.parts_right_arm).getImageAlpha());
        assertEquals(R.drawable.lorriza_off1, imageOf(view(R.id.lorriza_1)));
        assertTrue(poolPlayed(R.raw.switchoff));
    }

    @Test
    public void leverTransformsWithAllFourOn() {
        turnAllOn();
        newSounds();
        click(R.id.lorriza_m1);
        // With all four on, the lever shows the transformation image and toast immediately.
        assertEquals(R.drawable.fourze, shownImage());
        assertEquals("宇宙キターーー！", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(R.raw.change), newSounds());
        click(R.id.lorriza_m1);
        // A second pull right after yields no new sound.
        assertEquals(Arrays.asList(), newSounds());
        finishSounds();
        assertEquals(0, shownImage());
        // Turning one off and on again lets the transformation run again.
        click(R.id.lorriza_4);
        click(R.id.lorriza_4);
        newSounds();
        click(R.id.lorriza_m1);
        assertEquals(Arrays.asList(R.raw.change), newSounds());
    }

    @Test
    public void limitBreakPlaysEachSetSlotInOrder() {
        choose(R.id.lorriza_u2b, R.drawable.switch10);
        choose(R.id.lorriza_u3b, R.drawable.switch02);
        choose(R.id.lorriza_u6b, R.drawable.switch09);
        choose(R.id.lorriza_u7b, R.drawable.switch04);
        // Order is the lever sound, each filled slot's sound from left slot to right, then the
        // closing sound.
        assertEquals(Arrays.asList(R.raw.gacha, R.raw.switch10_elec, R.raw.switch02_launcher,
                R.raw.switch09_hopping, R.raw.switch04_radar, R.raw.limitbreak), pullLeverToTheEnd());
        // Without idling, two pulls give only the first pull's opening sound; later sounds wait
        // for completion listeners.
        click(R.id.lorriza_m1);
        click(R.id.lorriza_m1);
        assertEquals(Arrays.asList(R.raw.gacha), newSounds());
    }

    @Test
    public void limitBreakSkipsEmptySlots() {
        choose(R.id.lorriza_u8a, R.drawable.switch11);
        // Three of four slots are empty, so the chain is lever sound, one slot sound, closing
        // sound.
        assertEquals(Arrays.asList(R.raw.gacha, R.raw.switch11_scissors, R.raw.limitbreak), pullLeverToTheEnd());
    }

    @Test
    public void rocketAndDrillKick() {
        // s1 counts as rocket.
        choose(R.id.lorriza_u2b, R.drawable.switchs1);
        choose(R.id.lorriza_u7a, R.drawable.switch03);
        newSounds();
        click(R.id.lorriza_m1);
        // This pair shows its own combined image and toast while sounds still play.
        assertEquals(R.drawable.limitbreak_rocket_drill, shownImage());
        assertEquals("ライダーロケットドリルキック！", ShadowToast.getTextOfLatestToast());
        finishSounds();
        assertEquals(Arrays.asList(R.raw.gacha, R.raw.switch01_rocket, R.raw.switch03_drill,
                R.raw.limitbreak), newSounds());
        assertEquals(0, shownImage());
    }

    @Test
    public void crowChainsawSpikeScissorsShowImageWithoutToast() {
        choose(R.id.lorriza_u2b, R.drawable.switch33);
        choose(R.id.lorriza_u3b, R.drawable.switch08);
        choose(R.id.lorriza_u6b, R.drawable.switch15);
        choose(R.id.lorriza_u7b, R.drawable.switch11);
        click(R.id.lorriza_m1);
        assertEquals(R.drawable.limitbreak_kaitenattack, shownImage());
        // This four-switch combination shows an image but leaves no toast.
        assertNull(ShadowToast.getLatestToast());
        finishSounds();
        assertEquals(0, shownImage());
    }

    @Test
    public void magnetFillsSlotsOneAndFourAndBreaksAlone() {
        choose(R.id.lorriza_u8a, R.drawable.switch31);
        // One choice here sets two plates, slot one and slot four.
        assertEquals(R.drawable.plate_30, imageOf(view(R.id.plate_1)));
        assertEquals(R.drawable.plate_31, imageOf(view(R.id.plate_4)));
        assertSpecialButton(R.drawable.btn3031);
        choose(R.id.lorriza_u3b, R.drawable.switch02);
        newSounds();
        click(R.id.lorriza_m1);
        assertEquals(R.drawable.limitbreak_magnet, shownImage());
        assertEquals("ライダー超電磁ボンバー！", ShadowToast.getTextOfLatestToast());
        finishSounds();
        // With magnet set, the lever gives only the magnet sound: no lever sound, no switch02
        // sound, no closing sound.
        assertEquals(Arrays.asList(R.raw.magnet_limitbreak), newSounds());
        assertEquals(0, shownImage());
    }

    @Test
    public void cosmicInSlotOneEndsTheChain() {
        choose(R.id.lorriza_u2b, R.drawable.switch40);
        choose(R.id.lorriza_u3b, R.drawable.switch02);
        // Cosmic's sound ends the chain; neither switch02 nor the closing sound follows.
        assertEquals(Arrays.asList(R.raw.gacha, R.raw.switch40_cosmic), pullLeverToTheEnd());
    }

    @Test
    public void fusionInSlotFourSkipsTheRest() {
        choose(R.id.lorriza_u2b, R.drawable.switch01);
        choose(R.id.lorriza_u3b, R.drawable.switch02);
        choose(R.id.lorriza_u7b, R.drawable.switchfusion);
        // The chain jumps from the lever sound to fusion; slots one and two and the closing sound
        // are skipped.
        assertEquals(Arrays.asList(R.raw.gacha, R.raw.switch_fusion), pullLeverToTheEnd());
    }

    @Test
    public void slotOneSwitchPlaysOn2AfterCosmic() {
        choose(R.id.lorriza_u2b, R.drawable.switch40);
        newSounds();
        choose(R.id.lorriza_u2b, R.drawable.switch01);
        // Replacing cosmic in that slot plays the on2 variant and hides the special button.
        assertEquals(Arrays.asList(R.raw.switch01_rocket_on2), newSounds());
        assertSpecialButton(0);
    }

    @Test
    public void cancelKeepsMagnetButtonWhileSlotFourHoldsMagnet() {
        choose(R.id.lorriza_u2b, R.drawable.switch30);
        cancel(R.id.lorriza_u2b);
        assertEquals(R.drawable.plate_00, imageOf(view(R.id.plate_1)));
        // Plate one is empty, yet the magnet button stays.
        assertSpecialButton(R.drawable.btn3031);
    }

    @Test
    public void shakeStopsLoopsThenActsAsLever() {
        turnAllOn();
        // The last player after turning all on is the looping one from the fourth switch.
        MediaPlayer countdown = lastPlayer();
        newSounds();
        shake(16f);
        assertFalse(countdown.isPlaying());
        assertEquals(R.drawable.fourze, shownImage());
        assertEquals(Arrays.asList(R.raw.change), newSounds());
        finishSounds();
        // Turning switch four off before the second shake makes the shake run the slot chain
        // instead of the transformation.
        click(R.id.lorriza_4);
        choose(R.id.lorriza_u3b, R.drawable.switch02);
        newSounds();
        shake(16f);
        finishSounds();
        assertEquals(Arrays.asList(R.raw.gacha, R.raw.switch02_launcher, R.raw.limitbreak), newSounds());
    }

    @Test
    public void specialButtonTogglesCosmicSounds() {
        choose(R.id.lorriza_u2b, R.drawable.switch40);
        newSounds();
        click(R.id.special_btn);
        assertTrue(lastPlayer().isLooping());
        assertEquals(Arrays.asList(R.raw.cosmic_danger), newSounds());
        assertSpecialButton(R.drawable.btn40on);
        click(R.id.special_btn);
        assertEquals(Arrays.asList(R.raw.cosmic_goodbye), newSounds());
        assertSpecialButton(R.drawable.btn40off);
    }

    @Test
    public void specialButtonCyclesPhoneSoundsWithMagnet() {
        choose(R.id.lorriza_u2b, R.drawable.switch30);
        newSounds();
        List<Integer> expected = new ArrayList<>();
        // The first press plays phone08, then 01 through 08 in turn; only phone08 loops.
        int[] phones = {R.raw.phone08, R.raw.phone01, R.raw.phone02, R.raw.phone03, R.raw.phone04,
                R.raw.phone05, R.raw.phone06, R.raw.phone07, R.raw.phone08};
        for (int phone : phones) {
            click(R.id.special_btn);
            expected.add(phone);
            assertEquals(phone == R.raw.phone08, lastPlayer().isLooping());
        }
        assertEquals(expected, newSounds());
    }

    @Test
    public void checksIgnoreWhatTheyShould() {
        click(R.id.lorriza_1);
        newSounds();
        // With one switch on and no slot set, neither the lever nor a strong shake starts any
        // sound or image.
        click(R.id.lorriza_m1);
        shake(30f);
        assertEquals(Arrays.asList(), newSounds());
        assertEquals(0, shownImage());
        choose(R.id.lorriza_u3b, R.drawable.switch02);
        // switch02 alone brings no special button.
        assertSpecialButton(0);
        newSounds();
        // 15 is below the level that counts as a shake.
        shake(15f);
        assertEquals(Arrays.asList(), newSounds());
    }

    @Test
    public void stopUnregistersAndStopsLoops() {
        turnAllOn();
        MediaPlayer countdown = lastPlayer();
        // Pausing then stopping removes the sensor listener and halts the looping player.
        controller.pause().stop();
        assertFalse(shadowOf(sensors).hasListener(activity));
        assertFalse(countdown.isPlaying());
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    public void widthWithRemainderZeroNarrowsColumnFive() {
        // 800 px: u = 100, remainder 0, so column five drops to 99; height 11500 / 94 truncates to
        // 122.
        assertEquals(100, view(R.id.lorriza_u1).getLayoutParams().width);
        assertEquals(99, view(R.id.lorriza_u5).getLayoutParams().width);
        assertEquals(99, view(R.id.lorriza_d5).getLayoutParams().width);
        assertEquals(122, view(R.id.lorriza_d5).getLayoutParams().height);
    }
}

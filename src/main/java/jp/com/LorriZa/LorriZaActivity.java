/*
 * Runs a full-screen panel of four toggle switches, four selectable switch slots, a lever and a
 * special button, and answers taps through onClick and strong jolts through the accelerometer.
 * setButton sizes every view from the display width once in onCreate, and the sound pool and
 * animation dialog are created right after it. Taps on the slot views open showSwitchDialog, whose
 * picks come back through onClick and store a raw sound id per slot in set_switch1 to set_switch4.
 * The lever or a jolt then plays the transformation when all four toggles are on, or else runs
 * playLimitBreak, which chains one MediaPlayer per stage from its completion callback. bPlaying,
 * bChanging and nOnNum are the shared state that keeps these paths from overlapping.
 */
package jp.com.LorriZa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.CycleInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.Toast;

import java.util.List;

/**
 * Acts as its own click listener for every interactive view, including the image views built
 * inside the selection dialog, and as its own accelerometer listener, so all input funnels into
 * onClick and onSensorChanged. The deprecation suppression covers calls such as
 * ImageView.setAlpha(int), the SoundPool constructor and getDefaultDisplay.
 */
@SuppressWarnings("deprecation")
public class LorriZaActivity extends Activity
	implements View.OnClickListener, SensorEventListener{
	
	/**
	 * Holds the short effects loaded in onCreate; play returns a stream id, which is what last
	 * keeps so the previous effect can be stopped.
	 */
	private SoundPool sp;
	/**
	 * Sample ids for the effect played when the count of switched-on toggles reaches 1, 2, 3 or 4;
	 * switchOnSound picks one by nOnNum.
	 */
	private  int se1;
	private  int se2;
	private  int se3;
	private  int se4;
	/**
	 * Effects for opening a slot dialog, turning a toggle off and clearing a slot with the
	 * dialog's Cancel button.
	 */
	private  int seon;
	private  int seoff;
	private  int setakeoff;
	/**
	 * Player for the special-button sound in magnet mode; soundOff releases it on every click and
	 * in onStop.
	 */
	private MediaPlayer mp_phone;
    /**
     * Counter turned into the resource name phone0N; each special-button press increments it
     * first, so from 7 the first press plays phone08, which loops and resets the counter to 0, and
     * later presses go 1, 2 and so on. Choosing a magnet switch puts it back to 7.
     */
    private int nPhoneSoundKind = 7;
	
	/**
	 * Overlay images stretched to the screen width and hidden with alpha 0 in setButton; each
	 * toggle shows its own part, and parts_body fades in whenever a toggle is turned on.
	 */
	private ImageView parts_body;
	private ImageView parts_right_arm;
	private ImageView parts_right_leg;
	private ImageView parts_left_arm;
	private ImageView parts_left_leg;
	/**
	 * Shown and clickable only while slot 1 holds the cosmic sound or slot 1 or 4 holds the magnet
	 * sound; the block after the big switch in onClick re-evaluates this on every click.
	 */
	private ImageView special_btn;
	
	/**
	 * Number of toggles currently on, kept between 0 and 4 by the paired increments and decrements
	 * in onClick; the value 4 starts the countdown and unlocks the transformation.
	 */
	private int nOnNum = 0;
	/**
	 * Stream id of the last count-based effect, or 0 before any; onClick stops it before the next
	 * one so effects don't overlap.
	 */
	private int last = 0;
	/**
	 * True once the transformation has played; turning any toggle off clears it, so all four must
	 * be on again before it can replay. While it is true, the lever and jolts run the limit-break
	 * chain instead.
	 */
	private boolean bChanging = false;
	/**
	 * Title-less dialog created in onCreate and reused for every full-screen picture;
	 * showAnimationDialog and playLimitBreak replace its content view each time.
	 */
	private Dialog m_AnimDlg  = null;
	/**
	 * Most recent selection dialog; picking an item in it reaches onClick, which dismisses it
	 * through this field.
	 */
	private AlertDialog m_SwitchDlg = null;
	/**
	 * Looked up in onCreate; onResume registers this activity with it and onStop unregisters it.
	 */
	private SensorManager manager = null;
	
	// 右手スイッチ
	int[] rightarm_switch = new int[]{
            R.drawable.switch01, R.drawable.switch05, R.drawable.switch10, R.drawable.switch13,
		    R.drawable.switch17, R.drawable.switch20, R.drawable.switch29, R.drawable.switch30,
		    R.drawable.switch33, R.drawable.switch40, R.drawable.switchs1, R.drawable.switchriderman,
		    R.drawable.switchstronger, R.drawable.switchryuki, R.drawable.switchdeno };
	
	// 右足スイッチ
	int[] rightleg_switch = new int[]{
            R.drawable.switch02, R.drawable.switch08, R.drawable.switch12, R.drawable.switch14,
            R.drawable.switch21, R.drawable.switch25, R.drawable.switch28, R.drawable.switch32,
            R.drawable.switch35, R.drawable.switch38, R.drawable.switch1gou, R.drawable.switchx,
            R.drawable.switchkuuga, R.drawable.switch555, R.drawable.switchblade
	};
	
	// 左足スイッチ
	int[] leftleg_switch = new int[]{
            R.drawable.switch03, R.drawable.switch09, R.drawable.switch15, R.drawable.switch19,
            R.drawable.switch23, R.drawable.switch26, R.drawable.switch27, R.drawable.switch34,
            R.drawable.switch36, R.drawable.switch39, R.drawable.switchv3, R.drawable.switchagito,
            R.drawable.switchkabuto, R.drawable.switchkiba, R.drawable.switchdecade
    };

    /**
     * Slot (1 to 4) whose dialog is open, set by showSwitchDialog and read by the dialog's Cancel
     * handler to know which plate and set_switch field to clear.
     */
    private int m_SelectDialogIndex = 0;
    // 左手スイッチ
    int[] leftarm_switch = new int[]{
            R.drawable.switch04, R.drawable.switch06, R.drawable.switch07, R.drawable.switch11,
            R.drawable.switch16, R.drawable.switch18, R.drawable.switch22, R.drawable.switch24,
            R.drawable.switch31, R.drawable.switch37, R.drawable.switchfusion, R.drawable.switch2gou,
            R.drawable.switchamazon, R.drawable.switchhibiki, R.drawable.switchw, R.drawable.switchooo
    };

    /**
     * Plates drawn at half alpha over the toggles; the chosen switch's plate image goes here, and
     * plate_00 when a slot is cleared.
     */
    private ImageView plate1;
    private ImageView plate2;
    private ImageView plate3;
    private ImageView plate4;

    /**
     * Raw resource id of the switch sound chosen for slot 1 to 4, or 0 when the slot is empty.
     * playLimitBreak plays these ids directly and compares them to detect combinations, so two
     * switches that store the same id behave the same there.
     */
    private int set_switch1;
    private int set_switch2;
    private int set_switch3;
    private int set_switch4;

    /**
     * Adds leftover pixels back to some columns: only remainders 0 and 6 are handled, and every
     * other remainder returns width unchanged. For example, a 1086-pixel width gives u 135 and
     * remainder 6, so columns 1, 4, 5 and 6 become 136 and the eight columns sum to 1084; with
     * remainder 0, column 5 is one pixel narrower than the others.
     */
    private int calcWidthSize(int remainder, int idx, int width)
    {
        switch (remainder) {
            case 0:
                if (idx == 5) {
                    width--;
                }
            break;
            case 6:
                if (idx == 1) {
                    width++;
                }
                if (idx == 4) {
                    width++;
                }
                if (idx == 5) {
                    width++;
                }
                if (idx == 6) {
                    width++;
                }
            break;
        }
        return width;
    }

    // ボタンの設定
    private void setButton() {
    	// ディスプレイサイズ
    	DisplayMetrics dm = new DisplayMetrics();
    	// Fills dm with the current display size; every width and height set below derives from
    	// dm.widthPixels and dm.heightPixels.
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	// セレクター画像の１つずつのサイズ
    	int u = dm.widthPixels / 8;
        // u is one column of an eight-column grid, and remainder is the pixels that integer
        // division drops, handed to calcWidthSize for each column.
        int remainder = dm.widthPixels % 8;
    	// Row height scales 115 by u / 94, so for u 135 it is (int)(115 × 1.4362) = 165; the float
    	// division keeps the fraction until the final cast.
    	int d = (int)(115.0f * (u / 94.0f));

        // Each top-row view gets height d and its column's calcWidthSize width; columns 2, 3, 4,
        // 6, 7 and 8 are split into a and b halves by integer division, so an odd width loses a
        // pixel, e.g. 135 gives two 67-pixel halves.
        ImageView i1 = (ImageView)findViewById(R.id.lorriza_u1);
        i1.getLayoutParams().height = d;
        i1.getLayoutParams().width = calcWidthSize(remainder, 1, u);

        // Only u2b, u3a, u3b, u4a, u6b, u7a, u7b and u8a are clickable, and onClick maps each
        // adjacent pair to one slot's selection dialog.
        ImageView i2a = (ImageView)findViewById(R.id.lorriza_u2a);
        i2a.getLayoutParams().height = d;
        i2a.getLayoutParams().width = calcWidthSize(remainder, 2, u) / 2;
        ImageView i2b = (ImageView)findViewById(R.id.lorriza_u2b);
        i2b.getLayoutParams().height = d;
        i2b.getLayoutParams().width = calcWidthSize(remainder, 2, u) / 2;
        i2b.setClickable(true);
        i2b.setOnClickListener(this);

        ImageView i3a = (ImageView)findViewById(R.id.lorriza_u3a);
        i3a.getLayoutParams().height = d;
        i3a.getLayoutParams().width = calcWidthSize(remainder, 3, u) / 2;
        i3a.setClickable(true);
        i3a.setOnClickListener(this);

        ImageView i3b = (ImageView)findViewById(R.id.lorriza_u3b);
        i3b.getLayoutParams().height = d;
        i3b.getLayoutParams().width = calcWidthSize(remainder, 3, u) / 2;
        i3b.setClickable(true);
        i3b.setOnClickListener(this);

        ImageView i4a = (ImageView)findViewById(R.id.lorriza_u4a);
        i4a.getLayoutParams().height = d;
        i4a.getLayoutParams().width = calcWidthSize(remainder, 4, u) / 2;
        i4a.setClickable(true);
        i4a.setOnClickListener(this);

        ImageView i4b = (ImageView)findViewById(R.id.lorriza_u4b);
        i4b.getLayoutParams().height = d;
        i4b.getLayoutParams().width = calcWidthSize(remainder, 4, u) / 2;

        ImageView i5 = (ImageView)findViewById(R.id.lorriza_u5);
        i5.getLayoutParams().height = d;
        i5.getLayoutParams().width = calcWidthSize(remainder, 5, u);

        ImageView i6a = (ImageView)findViewById(R.id.lorriza_u6a);
        i6a.getLayoutParams().height = d;
        i6a.getLayoutParams().width = calcWidthSize(remainder, 6, u) / 2;
        ImageView i6b = (ImageView)findViewById(R.id.lorriza_u6b);
        i6b.getLayoutParams().height = d;
        i6b.getLayoutParams().width = calcWidthSize(remainder, 6, u) / 2;
        i6b.setClickable(true);
        i6b.setOnClickListener(this);

        ImageView i7a = (ImageView)findViewById(R.id.lorriza_u7a);
        i7a.getLayoutParams().height = d;
        i7a.getLayoutParams().width = calcWidthSize(remainder, 7, u) / 2;
        i7a.setClickable(true);
        i7a.setOnClickListener(this);

        ImageView i7b = (ImageView)findViewById(R.id.lorriza_u7b);
        i7b.getLayoutParams().height = d;
        i7b.getLayoutParams().width = calcWidthSize(remainder, 7, u)/ 2;
        i7b.setClickable(true);
        i7b.setOnClickListener(this);

        ImageView i8a = (ImageView)findViewById(R.id.lorriza_u8a);
        i8a.getLayoutParams().height = d;
        i8a.getLayoutParams().width = calcWidthSize(remainder, 8, u) / 2;
        i8a.setClickable(true);
        i8a.setOnClickListener(this);

        ImageView i8b = (ImageView)findViewById(R.id.lorriza_u8b);
        i8b.getLayoutParams().height = d;
        i8b.getLayoutParams().width = calcWidthSize(remainder, 8, u) / 2;

        // Lever in the middle row, column 1; a tap on it is what onClick checks at its end to
        // start the transformation or the limit-break chain.
        lever = (ImageView)findViewById(R.id.lorriza_m1);
        lever.getLayoutParams().height = d;
        lever.getLayoutParams().width = calcWidthSize(remainder, 1, u);
        lever.setClickable(true);
        lever.setOnClickListener(this);

        // Each toggle takes the full width of the column it sits in (2, 3, 7 and 8), matching that
        // column's two top-row halves give or take the pixel that halving drops.
        switch1 = (ImageView) findViewById(R.id.lorriza_1);
        switch1.getLayoutParams().height = d;
        switch1.getLayoutParams().width = calcWidthSize(remainder, 2, u);
        switch1.setClickable(true);
        switch1.setOnClickListener(this);
        plate1 = (ImageView) findViewById(R.id.plate_1);
        // setAlpha(128) on the 0 to 255 scale draws the plate at about half opacity.
        plate1.setAlpha(128);
        switch2 = (ImageView) findViewById(R.id.lorriza_2);
        switch2.getLayoutParams().height = d;
        switch2.getLayoutParams().width = calcWidthSize(remainder, 3, u);
        switch2.setClickable(true);
        switch2.setOnClickListener(this);
        plate2 = (ImageView) findViewById(R.id.plate_2);
        plate2.setAlpha(128);
        switch3 = (ImageView) findViewById(R.id.lorriza_3);
        switch3.getLayoutParams().height = d;
        switch3.getLayoutParams().width = calcWidthSize(remainder, 7, u);
        switch3.setClickable(true);
        switch3.setOnClickListener(this);
        plate3 = (ImageView) findViewById(R.id.plate_3);
        plate3.setAlpha(128);
        switch4 = (ImageView) findViewById(R.id.lorriza_4);
        switch4.getLayoutParams().height = d;
        switch4.getLayoutParams().width = calcWidthSize(remainder, 8, u);
        switch4.setClickable(true);
        switch4.setOnClickListener(this);
        plate4 = (ImageView) findViewById(R.id.plate_4);
        plate4.setAlpha(128);

        // Middle-row views for columns 4 to 6 between the toggles; they are only sized, never
        // listened to.
        switchBack1 = (ImageView) findViewById(R.id.lorriza_m2);
        switchBack1.getLayoutParams().height = d;
        switchBack1.getLayoutParams().width = calcWidthSize(remainder, 4, u);
        switchBack2 = (ImageView) findViewById(R.id.lorriza_m3);
        switchBack2.getLayoutParams().height = d;
        switchBack2.getLayoutParams().width = calcWidthSize(remainder, 5, u);
        switchBack3 = (ImageView) findViewById(R.id.lorriza_m4);
        switchBack3.getLayoutParams().height = d;
        switchBack3.getLayoutParams().width = calcWidthSize(remainder, 6, u);

        // Bottom row repeats the column widths of the top row with unsplit views.
        ImageView d1 = (ImageView)findViewById(R.id.lorriza_d1);
        d1.getLayoutParams().height = d;
        d1.getLayoutParams().width = calcWidthSize(remainder, 1, u);

        ImageView d2 = (ImageView)findViewById(R.id.lorriza_d2);
        d2.getLayoutParams().height = d;
        d2.getLayoutParams().width = calcWidthSize(remainder, 2, u);

        ImageView d3 = (ImageView)findViewById(R.id.lorriza_d3);
        d3.getLayoutParams().height = d;
        d3.getLayoutParams().width = calcWidthSize(remainder, 3, u);

        ImageView d4 = (ImageView)findViewById(R.id.lorriza_d4);
        d4.getLayoutParams().height = d;
        d4.getLayoutParams().width = calcWidthSize(remainder, 4, u);

        ImageView d5 = (ImageView)findViewById(R.id.lorriza_d5);
        d5.getLayoutParams().height = d;
        d5.getLayoutParams().width = calcWidthSize(remainder, 5, u);

        ImageView d6 = (ImageView)findViewById(R.id.lorriza_d6);
        d6.getLayoutParams().height = d;
        d6.getLayoutParams().width = calcWidthSize(remainder, 6, u);

        ImageView d7 = (ImageView)findViewById(R.id.lorriza_d7);
        d7.getLayoutParams().height = d;
        d7.getLayoutParams().width = calcWidthSize(remainder, 7, u);

        ImageView d8 = (ImageView)findViewById(R.id.lorriza_d8);
        d8.getLayoutParams().height = d;
        d8.getLayoutParams().width = calcWidthSize(remainder, 8, u);

    	// 背景
    	ImageView bg = (ImageView)findViewById(R.id.Background);
    	
    	int screen_x = dm.widthPixels;
    	int screen_y = dm.heightPixels;

    	// The background scales by ax = screen_x / 754, its height is 347 scaled by the same
    	// factor, and the leftover height is split evenly above and below. For 1080 by 1920, ax is
    	// 1.4324, image_y is 497 and padding_y is (1920 − 497) / 2 = 711.
    	float ax = screen_x / 754f;
    	
    	int image_x = screen_x;
    	int image_y = (int)(347 * ax);
    	
    	int padding_y = (screen_y - image_y) / 2;
    	
    	// The top padding pushes the picture down by padding_y, so the view's height has to
    	// include the padding as well as image_y.
    	bg.setPadding(0, padding_y, 0, 0);
    	bg.getLayoutParams().width = image_x;
    	bg.getLayoutParams().height = image_y + padding_y;

        // パーツ画像の設定
        int partY = (int)(180 * ax);
    	// Every part overlay shares the background's top padding and covers its upper (int)(180 ×
    	// ax) pixels, 257 for ax 1.4324, and starts fully transparent.
    	parts_body = (ImageView)findViewById(R.id.parts_body);
    	parts_body.setPadding(0, padding_y, 0, 0);
    	parts_body.getLayoutParams().width = screen_x;
    	parts_body.getLayoutParams().height = partY + padding_y;	
    	parts_body.setAlpha(0);
    	
    	parts_right_arm = (ImageView)findViewById(R.id.parts_right_arm);
    	parts_right_arm.setPadding(0, padding_y, 0, 0);
    	parts_right_arm.getLayoutParams().width = screen_x;
    	parts_right_arm.getLayoutParams().height = partY + padding_y;	
    	parts_right_arm.setAlpha(0);
        
    	parts_right_leg = (ImageView)findViewById(R.id.parts_right_leg);
    	parts_right_leg.setPadding(0, padding_y, 0, 0);
    	parts_right_leg.getLayoutParams().width = screen_x;
    	parts_right_leg.getLayoutParams().height = partY + padding_y;	
    	parts_right_leg.setAlpha(0);
        
    	parts_left_arm = (ImageView)findViewById(R.id.parts_left_arm);
    	parts_left_arm.setPadding(0, padding_y, 0, 0);
    	parts_left_arm.getLayoutParams().width = screen_x;
    	parts_left_arm.getLayoutParams().height = partY + padding_y;	
    	parts_left_arm.setAlpha(0);
        
    	parts_left_leg = (ImageView)findViewById(R.id.parts_left_leg);
    	parts_left_leg.setPadding(0, padding_y, 0, 0);
    	parts_left_leg.getLayoutParams().width = screen_x;
    	parts_left_leg.getLayoutParams().height = partY + padding_y;	
    	parts_left_leg.setAlpha(0);

        // スペシャルボタン
    	special_btn = (ImageView)findViewById(R.id.special_btn);
        // The listener is attached now, but the button stays unclickable and invisible until a
        // slot holds the cosmic or magnet sound.
        special_btn.setOnClickListener(this);
        special_btn.setClickable(false); // 最初は無効
        special_btn.setAlpha(0);
    	
        // 上段の行の余白
    	TableRow trow = (TableRow)findViewById(R.id.driver_top1);
    	// The first table row gets the same padding_y offset as the background and overlays, so
    	// the grid starts at the top of the scaled picture.
    	trow.setPadding(0, padding_y, 0, 0);
    }

    /**
     * Player for showAnimationDialog's sound; replaced on each call and released in onDestroy.
     */
    private MediaPlayer mp;
    /**
     * Player for the current limit-break stage; each stage releases the previous one before
     * creating its own.
     */
    private MediaPlayer mp_limitbreak;
    /**
     * Looping sound started by the special button in cosmic mode; soundOff stops it on the next
     * click of any view.
     */
    private MediaPlayer mp_cosmic_on;
    /**
     * One-shot sound for switching cosmic mode off; soundOff leaves it alone, so it plays to its
     * end.
     */
    private MediaPlayer mp_cosmic_off;
    /**
     * Looping countdown started when the fourth toggle goes on; soundOff stops it on the next
     * click or when a jolt starts a sequence.
     */
    private MediaPlayer mp_321;
    /**
     * Next stage of the limit-break chain, 1 to 5, or 6 meaning the chain ends when the current
     * sound completes.
     */
    private int m_index;
    /**
     * On/off state of the special button in cosmic mode; flipped by each press, reset to off when
     * the cosmic switch is chosen, and reset by the Cancel handler whenever slot 1 still holds the
     * cosmic sound afterwards.
     */
    private boolean bSpecialBtnFlg;
    
    // ダイアログを表示し音を鳴らす
    private void showAnimationDialog(int id, int sound, String text) {
    	// 画像をセット
    	ImageView img = new ImageView(this);
    	// A new ImageView each call, so the dialog never keeps the previous picture.
    	img.setImageResource(id);
    	m_AnimDlg.setContentView(img);
    	// ダイアログ表示
    	m_AnimDlg.show();
    	// 必要なら文字を表示
    	if(text != "") {
        	// The toast shows on top of the dialog for the long duration.
        	Toast.makeText(this, text,Toast.LENGTH_LONG).show();
    	}
    	// 音をならす
    	if(sound != 0) {
            // Any earlier animation sound is stopped and released first so only one such player
            // exists at a time.
            if(mp != null) {
            	mp.stop();
            	mp.release();
            	mp = null;
            }
        	// MediaPlayer.create returns null when the resource can't be prepared; then nothing
        	// plays and no completion callback is set.
        	mp = MediaPlayer.create(this, sound);
            if(mp != null)
            {
            	mp.start();
            	// This callback and the final stage of playLimitBreak are the only places that
            	// clear bPlaying, so the lever and jolts stay locked until this sound ends.
            	mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
               	 public void onCompletion(MediaPlayer mp) {
               		 m_AnimDlg.dismiss();
               		 bPlaying = false;
               	 }
                });
            }
    	} else {
    		// With sound 0 the dialog closes at once, leaving only the toast, if any.
    		m_AnimDlg.dismiss();
    	}
    }

    // リミットブレイクの音を段階ごとに順番に再生する
    private void playLimitBreak(int no) {
        // 次に再生する段階
    	m_index = no + 1;
        // Only one stage player exists at a time; a skipped stage re-enters here and finds it
        // already null.
        if(mp_limitbreak != null) {
        	mp_limitbreak.stop();
        	mp_limitbreak.release();
        	mp_limitbreak = null;
        }
        // Rocket in slot 1, drill in slot 3 and both other slots empty form a named combination:
        // stage 0 shows its picture and name, and the final callback dismisses it. The switchs1
        // choice stores the rocket id too, so it also matches.
        if(set_switch1 == R.raw.switch01_rocket && set_switch2 == 0 && set_switch3 == R.raw.switch03_drill && set_switch4 == 0) {
        	if( no == 0 ) {
                ImageView img = new ImageView(this);
                img.setImageResource(R.drawable.limitbreak_rocket_drill);
                m_AnimDlg.setContentView(img);
                m_AnimDlg.show();        		
            	Toast.makeText(this, "ライダーロケットドリルキック！", Toast.LENGTH_LONG).show();
        	}
        }
        // All four slots holding these four ids form the second combination; it shows only a
        // picture at stage 0.
        if(set_switch1 == R.raw.switch33_crow && set_switch2 == R.raw.switch08_chainsaw && set_switch3 == R.raw.switch15_spike && set_switch4 == R.raw.switch11_scissors) {
        	if( no == 0 ) {
                ImageView img = new ImageView(this);
                img.setImageResource(R.drawable.limitbreak_kaitenattack);
                m_AnimDlg.setContentView(img);
                m_AnimDlg.show(); 
        	}
        }
        // Magnet in both slots 1 and 4 replaces the whole chain: it is checked before the
        // per-stage switch, plays one dedicated sound and sets m_index to 6, so the chain ends
        // after it. Picking a magnet switch sets both slots together, and a Cancel on either one
        // breaks the pair.
        if(set_switch1 == R.raw.switch3031_magnet && set_switch4 == R.raw.switch3031_magnet){
        	mp_limitbreak = MediaPlayer.create(this, R.raw.magnet_limitbreak);
        	m_index = 6;
            ImageView img = new ImageView(this);
            img.setImageResource(R.drawable.limitbreak_magnet);
            m_AnimDlg.setContentView(img);
            m_AnimDlg.show(); 
        	Toast.makeText(this, "ライダー超電磁ボンバー！", Toast.LENGTH_LONG).show();
        } else {
            // Empty slots and slots skipped in magnet or fusion mode recurse straight into the
            // next stage. After such a call returns, mp_limitbreak and m_index here are the ones
            // the inner call left, so the start below acts on the later stage's player.
            switch(no) {
            case 0:
            	mp_limitbreak = MediaPlayer.create(this, R.raw.gacha);
            	break;
            case 1:
            	// The order of checks matters: an empty slot 1 skips, cosmic or magnet in slot 1
            	// plays it and ends the chain, and only then can magnet or fusion in slot 4 skip
            	// stage 1, so those modes go from the opening sound straight to stage 4.
            	if(set_switch1 == 0) {
            		playLimitBreak(2);
            	} else if(set_switch1 == R.raw.switch3031_magnet || set_switch1 == R.raw.switch40_cosmic) {
            		mp_limitbreak = MediaPlayer.create(this, set_switch1);
                	m_index = 6;
                } else if(set_switch4 == R.raw.switch3031_magnet || set_switch4 == R.raw.switch_fusion) {
                	// スキップ
                	playLimitBreak(2);
                } else {
            		mp_limitbreak = MediaPlayer.create(this, set_switch1);
            	}
            	break;
            case 2:
            	// Stages 2 and 3 are skipped whenever slot 1 or 4 holds magnet or slot 4 holds
            	// fusion, using the same three-way test in both stages.
            	if(set_switch2 == 0) {
            		playLimitBreak(3);
            	} else if(set_switch1 == R.raw.switch3031_magnet || set_switch4 == R.raw.switch3031_magnet ||
            			  set_switch4 == R.raw.switch_fusion) {
            		// スキップ
            		playLimitBreak(3);
            	} else {
                	mp_limitbreak = MediaPlayer.create(this, set_switch2);
            	}
            	break;
            case 3:
            	if(set_switch3 == 0) {
            		playLimitBreak(4);
            	} else if(set_switch1 == R.raw.switch3031_magnet || set_switch4 == R.raw.switch3031_magnet ||
            			  set_switch4 == R.raw.switch_fusion) {
            		// スキップ
            		playLimitBreak(4);
            	} else {
                	mp_limitbreak = MediaPlayer.create(this, set_switch3);
            	}
            	break;
            case 4:
            	// An empty slot 4 goes on to the closing stage; otherwise slot 4's sound plays,
            	// and in magnet or fusion mode it is the last one, so the closing sound is left
            	// out.
            	if(set_switch4 == 0) {
            		playLimitBreak(5);
            	} else {
                	mp_limitbreak = MediaPlayer.create(this, set_switch4);
            		if(set_switch1 == R.raw.switch3031_magnet || set_switch4 == R.raw.switch3031_magnet ||
            			  set_switch4 == R.raw.switch_fusion) {
                        m_index = 6;            			
            		}
            	}
            	break;
            case 5:
            	// Reaching stage 5 with magnet in slot 1 or 4 creates no player, so nothing below
            	// runs and no callback continues the chain.
            	if(set_switch1 == R.raw.switch3031_magnet || set_switch4 == R.raw.switch3031_magnet) {
            		// スキップ
            	} else {
            		mp_limitbreak = MediaPlayer.create(this, R.raw.limitbreak);
            	}
                break;
            }
        }
        // The callback recurses through playLimitBreak with the stage recorded in m_index; at 6 it
        // releases the lock on the lever and jolts, and closes the dialog only for the three
        // combinations that showed a picture.
        if(mp_limitbreak != null) {
        	mp_limitbreak.start();
        	mp_limitbreak.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
           	 public void onCompletion(MediaPlayer mp) {
           		 if(m_index != 6) {
                    playLimitBreak(m_index);            			 
           		 } else {
           			bPlaying = false;
           			if(set_switch1 == R.raw.switch3031_magnet && set_switch4 == R.raw.switch3031_magnet) {
	           			m_AnimDlg.dismiss();			
           			} else if(set_switch1 == R.raw.switch01_rocket && set_switch2 == 0 &&
           			          set_switch3 == R.raw.switch03_drill && set_switch4 == 0) {
	           			m_AnimDlg.dismiss();
           			} else if(set_switch1 == R.raw.switch33_crow && set_switch2 == R.raw.switch08_chainsaw &&
	           			      set_switch3 == R.raw.switch15_spike && set_switch4 == R.raw.switch11_scissors) {
	           			m_AnimDlg.dismiss();
           			}
           		 }
           	 }
            });
        }
     }
    
    // スイッチ選択用のダイアログを表示する
    private void showSwitchDialog(int index, int v[]) {
    	// Remembered for the Cancel handler, which otherwise could not tell which slot the dialog
    	// belongs to.
    	m_SelectDialogIndex = index;
    	// スクロールビューを作成
    	HorizontalScrollView hsv = new HorizontalScrollView(this);
    	LinearLayout ll = new LinearLayout(this);
    	// ドロワブルから追加
    	for(int id : v) {
    		ImageView img = new ImageView(this);
        	img.setImageResource(id);
        	img.setClickable(true);
        	img.setId(id);
        	img.setOnClickListener(this);
        	ll.addView(img);
    	}
    	// ビューをセット
    	hsv.addView(ll);
    	// AlertDialogを作成
    	m_SwitchDlg = new AlertDialog.Builder(this)
    	    .setTitle("アストロスイッチを選択")
    	    .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
    			// The positive button labelled Cancel clears the slot rather than closing without
    			// change: its plate goes back to plate_00 and its set_switch field to 0.
    			// Cancelling slot 1 or 4 in magnet mode clears only that slot, so the other one
    			// keeps the magnet id.
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				sp.play(setakeoff, 1.0f, 1.0f, 0, 0, 1.0f);
    				switch(m_SelectDialogIndex) {
    				case 1: plate1.setImageResource(R.drawable.plate_00); set_switch1 = 0; break;
    				case 2: plate2.setImageResource(R.drawable.plate_00); set_switch2 = 0; break;
    				case 3: plate3.setImageResource(R.drawable.plate_00); set_switch3 = 0; break;
    				case 4: plate4.setImageResource(R.drawable.plate_00); set_switch4 = 0; break;
    				}
                    // Recomputes the special button after the slot change; unlike the block at the
                    // end of onClick, it only changes the image in the cosmic and magnet cases and
                    // does not make the button clickable or visible.
                    if (set_switch1  == R.raw.switch40_cosmic)
                    {
                        bSpecialBtnFlg = false;
                        special_btn.setImageResource(R.drawable.btn40off);
                    }
                    else if(set_switch1 == R.raw.switch3031_magnet || set_switch4 == R.raw.switch3031_magnet) {
                    	special_btn.setImageResource(R.drawable.btn3031);
                    }
                    else {
                    	special_btn.setClickable(false);
                    	special_btn.setAlpha(0);
                    }
    			}})
    	    .setView(hsv)
    	    .create();
    	// show() returns at once; taps on the dialog's items arrive later in onClick.
    	m_SwitchDlg.show();
    }
    
    private boolean bPlaying;

    // オンになっているスイッチの数に応じた音を鳴らす
    private void switchOnSound(int num) {
    	// Counts outside 1 to 4 play nothing; last keeps the stream id so onClick can stop this
    	// effect on the next click.
    	switch(num) {
    	case 1: last = sp.play(se1, 1.0f, 1.0f, 0, 0, 1.0f); break;
    	case 2: last = sp.play(se2, 1.0f, 1.0f, 0, 0, 1.0f); break;
    	case 3: last = sp.play(se3, 1.0f, 1.0f, 0, 0, 1.0f); break;
    	case 4: last = sp.play(se4, 1.0f, 1.0f, 0, 0, 1.0f); break;
    	}
    }

    // 各サウンドを停止
    private void soundOff() {
    	// Stops the looping and phone sounds; it runs at the start of every click, before a jolt
    	// starts a sequence and in onStop. mp, mp_limitbreak and mp_cosmic_off are not touched, so
    	// an animation, limit-break or goodbye sound keeps playing through a click.
    	if(mp_cosmic_on != null) {
    		mp_cosmic_on.stop();
    		mp_cosmic_on.release();
    		mp_cosmic_on = null;
    	}
    	if(mp_phone != null) {
    		mp_phone.stop();
    		mp_phone.release();
    		mp_phone = null;
    	}
    	if(mp_321 != null) {
    		mp_321.stop();
    		mp_321.release();
    		mp_321 = null;
    	}
    }
    
	// クリックイベント
	@Override
	public void onClick(View view) {
		
		// Set only when a toggle turns on; it selects the count-based effect near the end of this
		// method.
		boolean enable_se = false;
		
		// A fresh fade-in for parts_body on each click, started only when a toggle turns on; its
		// listener makes the body fully visible at the start and hides it again after 2.2 seconds.
		AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(2200);
		animation.setAnimationListener(new AnimationListener(){

			public void onAnimationEnd(Animation arg0) {
				parts_body.setAlpha(0);	
			}

			public void onAnimationRepeat(Animation animation) {}

			public void onAnimationStart(Animation animation) {
				parts_body.setAlpha(255);
			}
		});
		
		// サウンド停止
		soundOff();
        // クリックされたビューごとの処理
        switch(view.getId()) {
        // Choosing switch31 from slot 4's list, like switch30 from slot 1's, fills both slots 1
        // and 4 with the magnet sound and both plates, and resets the phone counter to 7 so the
        // next special press plays phone08.
        case R.drawable.switch31:
        {
        	showAnimationDialog(R.drawable.switch3031a, R.raw.switch3031_magnet_on, "");
        	m_SwitchDlg.dismiss();
            plate1.setImageResource(R.drawable.plate_30);
            plate4.setImageResource(R.drawable.plate_31);
            set_switch1 = R.raw.switch3031_magnet;
            set_switch4 = R.raw.switch3031_magnet;
            nPhoneSoundKind = 7;
            break;
        }
        case R.drawable.switch05:
        {
            // Slot 1 choices play an alternate _on2 sound when slot 1 currently holds the cosmic
            // sound, that is, when the cosmic switch is being replaced.
            if (set_switch1 == R.raw.switch40_cosmic) {
                showAnimationDialog(R.drawable.switch05a, R.raw.switch05_magichand_on2, "");
            }
            else {
                showAnimationDialog(R.drawable.switch05a, R.raw.switch05_magichand_on, "");
            }
            // Closes the selection dialog the item belongs to; dialog items are the only views
            // that carry these drawable ids.
            m_SwitchDlg.dismiss();
            plate1.setImageResource(R.drawable.plate_05);
            set_switch1 = R.raw.switch05_magichand;
            break;
        }
        case R.drawable.switch10:
        {
            if (set_switch1 == R.raw.switch40_cosmic) {
                showAnimationDialog(R.drawable.switch10a, R.raw.switch10_elec_on2, "");
            }
            else {
                showAnimationDialog(R.drawable.switch10a, R.raw.switch10_elec_on, "");
            }
            m_SwitchDlg.dismiss();
            plate1.setImageResource(R.drawable.plate_10);
            set_switch1 = R.raw.switch10_elec;
            break;
        }
        case R.drawable.switch13:
        {
            if (set_switch1 == R.raw.switch40_cosmic) {
                showAnimationDialog(R.drawable.switch13a, R.raw.switch13_chainarray_on2, "");
            }
            else {
                showAnimationDialog(R.drawable.switch13a, R.raw.switch13_chainarray_on, "");
            }
            m_SwitchDlg.dismiss();
            plate1.setImageResource(R.drawable.plate_13);
            set_switch1 = R.raw.switch13_chainarray;
            break;
        }
        case R.drawable.switch17:
        {
            if (set_switch1 == R.raw.switch40_cosmic) {
                showAnimationDialog(R.drawable.switch17a, R.raw.switch17_flash_on2, "");
            }
            else {
                showAnimationDialog(R.drawable.switch17a, R.raw.switch17_flash_on, "");
            }
            m_SwitchDlg.dismiss();
            plate1.setImageResource(R.drawable.plate_17);
            set_switch1 = R.raw.switch17_flash;
            break;
        }
        case R.drawable.switch29:
        {
            if (set_switch1 == R.raw.switch40_cosmic) {
                showAnimationDialog(R.drawable.switch29a, R.raw.switch29_schop_on2, "");
            }
            else {
                showAnimationDialog(R.drawable.switch29a, R.raw.switch29_schop_on, "");
            }
            m_SwitchDlg.dismiss();
            plate1.setImageResource(R.drawable.plate_29);
            set_switch1 = R.raw.switch29_schop;
            break;
        }
        case R.drawable.switch20:
        {
            if (set_switch1 == R.raw.switch40_cosmic) {
                showAnimationDialog(R.drawable.switch20a, R.raw.switch20_fire_on2, "");
            }
            else {
                showAnimationDialog(R.drawable.switch20a, R.raw.switch20_fire_on, "");
            }
            m_SwitchDlg.dismiss();
            plate1.setImageResource(R.drawable.plate_20);
            set_switch1 = R.raw.switch20_fire;
            break;
        }
        case R.drawable.switch01:
        {
            if (set_switch1 == R.raw.switch40_cosmic) {
                showAnimationDialog(R.drawable.switch01a, R.raw.switch01_rocket_on2, "");
            }
            else {
                showAnimationDialog(R.drawable.switch01a, R.raw.switch01_rocket_on, "");
            }
            m_SwitchDlg.dismiss();
            plate1.setImageResource(R.drawable.plate_01);
            set_switch1 = R.raw.switch01_rocket;
            break;
        }
        case R.drawable.switch33:
        {
            if (set_switch1 == R.raw.switch40_cosmic) {
                showAnimationDialog(R.drawable.switch33a, R.raw.switch33_crow_on2, "");
            }
            else {
                showAnimationDialog(R.drawable.switch33a, R.raw.switch33_crow_on, "");
            }
            m_SwitchDlg.dismiss();
            plate1.setImageResource(R.drawable.plate_33);
            set_switch1 = R.raw.switch33_crow;
            break;
        }
        // Choosing switch30 while slot 1 holds cosmic plays the shared switch_on2 sound, then sets
        // both slots 1 and 4 to magnet just as switch31 does.
        case R.drawable.switch30:
        {
            if (set_switch1 == R.raw.switch40_cosmic) {
                showAnimationDialog(R.drawable.switch3031a, R.raw.switch_on2, "");
            }
            else {
                showAnimationDialog(R.drawable.switch3031a, R.raw.switch3031_magnet_on, "");
            }
            m_SwitchDlg.dismiss();
            plate1.setImageResource(R.drawable.plate_30);
            plate4.setImageResource(R.drawable.plate_31);
            set_switch1 = R.raw.switch3031_magnet;
            set_switch4 = R.raw.switch3031_magnet;
            nPhoneSoundKind = 7;
            break;
        }
        // Several later slot 1 switches share switch_on2 as their sound for replacing the cosmic
        // switch.
        case R.drawable.switchriderman:
        {
            if (set_switch1 == R.raw.switch40_cosmic) {
                showAnimationDialog(R.drawable.switchridermana, R.raw.switch_on2, "");
            }
            else {
                showAnimationDialog(R.drawable.switchridermana, R.raw.switch_riderman_on, "");
            }
            m_SwitchDlg.dismiss();
            plate1.setImageResource(R.drawable.plate_riderman);
            set_switch1 = R.raw.switch_riderman;
            break;
        }
        case R.drawable.switchryuki:
        {
            if (set_switch1 == R.raw.switch40_cosmic) {
                showAnimationDialog(R.drawable.switchryukia, R.raw.switch_on2, "");
            }
            else {
                showAnimationDialog(R.drawable.switchryukia, R.raw.switch_ryuki_on, "");
            }
            m_SwitchDlg.dismiss();
            plate1.setImageResource(R.drawable.plate_ryuki);
            set_switch1 = R.raw.switch_ryuki;
            break;
        }
        case R.drawable.switchstronger:
        {
            if (set_switch1 == R.raw.switch40_cosmic) {
                showAnimationDialog(R.drawable.switchstrongera, R.raw.switch_on2, "");
            }
            else {
                showAnimationDialog(R.drawable.switchstrongera, R.raw.switch_stronger_on, "");
            }
            m_SwitchDlg.dismiss();
            plate1.setImageResource(R.drawable.plate_stronger);
            set_switch1 = R.raw.switch_stronger;
            break;
        }
        case R.drawable.switchdeno:
        {
            if (set_switch1 == R.raw.switch40_cosmic) {
                showAnimationDialog(R.drawable.switchdenoa, R.raw.switch_on2, "");
            }
            else {
                showAnimationDialog(R.drawable.switchdenoa, R.raw.switch_deno_on, "");
            }
            m_SwitchDlg.dismiss();
            plate1.setImageResource(R.drawable.plate_deno);
            set_switch1 = R.raw.switch_deno;
            break;
        }
        // Stores the rocket id, so playLimitBreak plays the rocket sound for this switch and the
        // rocket-drill combination accepts it too.
        case R.drawable.switchs1:
        {
            if (set_switch1 == R.raw.switch40_cosmic) {
                showAnimationDialog(R.drawable.switchs1a, R.raw.switch01_rocket_on2, "");
            }
            else {
                showAnimationDialog(R.drawable.switchs1a, R.raw.switchs1_rocket_on, "");
            }
            m_SwitchDlg.dismiss();
            plate1.setImageResource(R.drawable.plate_s1);
            set_switch1 = R.raw.switch01_rocket; // 同じ
            break;
        }
        // Choosing cosmic always plays its own sound and turns the special flag off, so the button
        // first appears in the off state.
        case R.drawable.switch40:
        {
            showAnimationDialog(R.drawable.switch40a, R.raw.switch40_cosmic_on, "");
            m_SwitchDlg.dismiss();
            plate1.setImageResource(R.drawable.plate_40);
            set_switch1 = R.raw.switch40_cosmic;
            bSpecialBtnFlg = false;
            break;
        }
        // Slots 2 to 4 have no cosmic variant; each case shows the picture, closes the dialog and
        // records the plate and sound for its slot.
        case R.drawable.switch19:
        {
            showAnimationDialog(R.drawable.switch19a, R.raw.switch19_gatling_on, "");
            m_SwitchDlg.dismiss();
            plate3.setImageResource(R.drawable.plate_19);
            set_switch3 = R.raw.switch19_gatling;
            break;
        }
        case R.drawable.switch08:
        {
            showAnimationDialog(R.drawable.switch08a, R.raw.switch08_chainsaw_on, "");
            m_SwitchDlg.dismiss();
            plate2.setImageResource(R.drawable.plate_08);
            set_switch2 = R.raw.switch08_chainsaw;
            break;
        }
        case R.drawable.switch15:
        {
            showAnimationDialog(R.drawable.switch15a, R.raw.switch15_spike_on, "");
            m_SwitchDlg.dismiss();
            plate3.setImageResource(R.drawable.plate_15);
            set_switch3 = R.raw.switch15_spike;
            break;
        }
        case R.drawable.switch11:
        {
            showAnimationDialog(R.drawable.switch11a, R.raw.switch11_scissors_on, "");
            m_SwitchDlg.dismiss();
            plate4.setImageResource(R.drawable.plate_11);
            set_switch4 = R.raw.switch11_scissors;
            break;
        }
        case R.drawable.switch06:
        {
            showAnimationDialog(R.drawable.switch06a, R.raw.switch06_camera_on, "");
            m_SwitchDlg.dismiss();
            plate4.setImageResource(R.drawable.plate_06);
            set_switch4 = R.raw.switch06_camera;
            break;
        }
        case R.drawable.switch02:
        {
            showAnimationDialog(R.drawable.switch02a, R.raw.switch02_launcher_on, "");
            m_SwitchDlg.dismiss();
            plate2.setImageResource(R.drawable.plate_02);
            set_switch2 = R.raw.switch02_launcher;
            break;
        }
        case R.drawable.switch03:
        {
            showAnimationDialog(R.drawable.switch03a, R.raw.switch03_drill_on, "");
            m_SwitchDlg.dismiss();
            plate3.setImageResource(R.drawable.plate_03);
            set_switch3 = R.raw.switch03_drill;
            break;
        }
        case R.drawable.switch04:
        {
            showAnimationDialog(R.drawable.switch04a, R.raw.switch04_radar_on, "");
            m_SwitchDlg.dismiss();
            plate4.setImageResource(R.drawable.plate_04);
            set_switch4 = R.raw.switch04_radar;
            break;
        }
        case R.drawable.switch09:
        {
            showAnimationDialog(R.drawable.switch09a, R.raw.switch09_hopping_on, "");
            m_SwitchDlg.dismiss();
            plate3.setImageResource(R.drawable.plate_09);
            set_switch3 = R.raw.switch09_hopping;
            break;
        }
        case R.drawable.switch12:
        {
            showAnimationDialog(R.drawable.switch12a, R.raw.switch12_beat_on, "");
            m_SwitchDlg.dismiss();
            plate2.setImageResource(R.drawable.plate_12);
            set_switch2 = R.raw.switch12_beat;
            break;
        }
        case R.drawable.switch14:
        {
            showAnimationDialog(R.drawable.switch14a, R.raw.switch14_smoke_on, "");
            m_SwitchDlg.dismiss();
            plate2.setImageResource(R.drawable.plate_14);
            set_switch2 = R.raw.switch14_smoke;
            break;
        }
        case R.drawable.switch16:
        {
            showAnimationDialog(R.drawable.switch16a, R.raw.switch16_winch_on, "");
            m_SwitchDlg.dismiss();
            plate4.setImageResource(R.drawable.plate_16);
            set_switch4 = R.raw.switch16_winch;
            break;
        }
        case R.drawable.switch18:
        {
            showAnimationDialog(R.drawable.switch18a, R.raw.switch18_shield_on, "");
            m_SwitchDlg.dismiss();
            plate4.setImageResource(R.drawable.plate_18);
            set_switch4 = R.raw.switch18_shield;
            break;
        }
        case R.drawable.switch22:
        {
            showAnimationDialog(R.drawable.switch22a, R.raw.switch22_hammer_on, "");
            m_SwitchDlg.dismiss();
            plate4.setImageResource(R.drawable.plate_22);
            set_switch4 = R.raw.switch22_hammer;
            break;
        }
        case R.drawable.switch25:
        {
            showAnimationDialog(R.drawable.switch25a, R.raw.switch25_pen_on, "");
            m_SwitchDlg.dismiss();
            plate2.setImageResource(R.drawable.plate_25);
            set_switch2 = R.raw.switch25_pen;
            break;
        }
        case R.drawable.switch21:
        {
            showAnimationDialog(R.drawable.switch21a, R.raw.switch21_stealth_on, "");
            m_SwitchDlg.dismiss();
            plate2.setImageResource(R.drawable.plate_21);
            set_switch2 = R.raw.switch21_stealth;
            break;
        }
        case R.drawable.switch23:
        {
            showAnimationDialog(R.drawable.switch23a, R.raw.switch23_water_on, "");
            m_SwitchDlg.dismiss();
            plate3.setImageResource(R.drawable.plate_23);
            set_switch3 = R.raw.switch23_water;
            break;
        }
        case R.drawable.switch28:
        {
            showAnimationDialog(R.drawable.switch28a, R.raw.switch28_hand_on, "");
            m_SwitchDlg.dismiss();
            plate2.setImageResource(R.drawable.plate_28);
            set_switch2 = R.raw.switch28_hand;
            break;
        }
        case R.drawable.switch26:
        {
            showAnimationDialog(R.drawable.switch26a, R.raw.switch26_wheel_on, "");
            m_SwitchDlg.dismiss();
            plate3.setImageResource(R.drawable.plate_26);
            set_switch3 = R.raw.switch26_wheel;
            break;
        }
        case R.drawable.switch32:
        {
            showAnimationDialog(R.drawable.switch32a, R.raw.switch32_frieze_on, "");
            m_SwitchDlg.dismiss();
            plate2.setImageResource(R.drawable.plate_32);
            set_switch2 = R.raw.switch32_frieze;
            break;
        }
        case R.drawable.switch27:
        {
            showAnimationDialog(R.drawable.switch27a, R.raw.switch27_screw_on, "");
            m_SwitchDlg.dismiss();
            plate3.setImageResource(R.drawable.plate_27);
            set_switch3 = R.raw.switch27_screw;
            break;
        }
        case R.drawable.switch35:
        {
            showAnimationDialog(R.drawable.switch35a, R.raw.switch35_giantfoot_on, "");
            m_SwitchDlg.dismiss();
            plate2.setImageResource(R.drawable.plate_35);
            set_switch2 = R.raw.switch35_giantfoot;
            break;
        }
        case R.drawable.switch34:
        {
            showAnimationDialog(R.drawable.switch34a, R.raw.switch34_board_on, "");
            m_SwitchDlg.dismiss();
            plate3.setImageResource(R.drawable.plate_34);
            set_switch3 = R.raw.switch34_board;
            break;
        }
        case R.drawable.switch38:
        {
            showAnimationDialog(R.drawable.switch38a, R.raw.switch38_net_on, "");
            m_SwitchDlg.dismiss();
            plate2.setImageResource(R.drawable.plate_38);
            set_switch2 = R.raw.switch38_net;
            break;
        }
        case R.drawable.switch36:
        {
            showAnimationDialog(R.drawable.switch36a, R.raw.switch36_aero_on, "");
            m_SwitchDlg.dismiss();
            plate3.setImageResource(R.drawable.plate_36);
            set_switch3 = R.raw.switch36_aero;
            break;
        }
        case R.drawable.switch39:
        {
            showAnimationDialog(R.drawable.switch39a, R.raw.switch39_stamper_on, "");
            m_SwitchDlg.dismiss();
            plate3.setImageResource(R.drawable.plate_39);
            set_switch3 = R.raw.switch39_stamper;
            break;
        }
        case R.drawable.switch07:
        {
            showAnimationDialog(R.drawable.switch07a, R.raw.switch07_parachute_on, "");
            m_SwitchDlg.dismiss();
            plate4.setImageResource(R.drawable.plate_07);
            set_switch4 = R.raw.switch07_parachute;
            break;
        }
        case R.drawable.switch37:
        {
            showAnimationDialog(R.drawable.switch37a, R.raw.switch37_jayro_on, "");
            m_SwitchDlg.dismiss();
            plate4.setImageResource(R.drawable.plate_37);
            set_switch4 = R.raw.switch37_jayro;
            break;
        }
        case R.drawable.switch24:
        {
            showAnimationDialog(R.drawable.switch24a, R.raw.switch24_medical_on, "");
            m_SwitchDlg.dismiss();
            plate4.setImageResource(R.drawable.plate_24);
            set_switch4 = R.raw.switch24_medical;
            break;
        }
        // These cases use no braces but otherwise follow the same pattern as the ones above.
        case R.drawable.switch1gou:
            showAnimationDialog(R.drawable.switch1goua, R.raw.switch_1gou_on, "");
            m_SwitchDlg.dismiss();
            plate2.setImageResource(R.drawable.plate_1gou);
            set_switch2 = R.raw.switch_1gou;
            break;
        case R.drawable.switch2gou:
            showAnimationDialog(R.drawable.switch2goua, R.raw.switch_2gou_on, "");
            m_SwitchDlg.dismiss();
            plate4.setImageResource(R.drawable.plate_2gou);
            set_switch4 = R.raw.switch_2gou;
            break;
        case R.drawable.switch555:
            showAnimationDialog(R.drawable.switch555a, R.raw.switch_555_on, "");
            m_SwitchDlg.dismiss();
            plate2.setImageResource(R.drawable.plate_555);
            set_switch2 = R.raw.switch_555;
            break;
        case R.drawable.switchagito:
            showAnimationDialog(R.drawable.switchagitoa, R.raw.switch_agito_on, "");
            m_SwitchDlg.dismiss();
            plate3.setImageResource(R.drawable.plate_agito);
            set_switch3 = R.raw.switch_agito;
            break;
        case R.drawable.switchamazon:
            showAnimationDialog(R.drawable.switchamazona, R.raw.switch_amazon_on, "");
            m_SwitchDlg.dismiss();
            plate4.setImageResource(R.drawable.plate_amazon);
            set_switch4 = R.raw.switch_amazon;
            break;
        case R.drawable.switchblade:
            showAnimationDialog(R.drawable.switchbladea, R.raw.switch_blade_on, "");
            m_SwitchDlg.dismiss();
            plate2.setImageResource(R.drawable.plate_blade);
            set_switch2 = R.raw.switch_blade;
            break;
        case R.drawable.switchdecade:
            showAnimationDialog(R.drawable.switchdecadea, R.raw.switch_decade_on, "");
            m_SwitchDlg.dismiss();
            plate3.setImageResource(R.drawable.plate_decade);
            set_switch3 = R.raw.switch_decade;
            break;
        // Fusion in slot 4 changes playLimitBreak: stages 1 to 3 are skipped unless slot 1 holds
        // magnet or cosmic, and the chain ends after slot 4's sound.
        case R.drawable.switchfusion:
            showAnimationDialog(R.drawable.switchfusiona, R.raw.switch_fusion_on, "");
            m_SwitchDlg.dismiss();
            plate4.setImageResource(R.drawable.plate_fusion);
            set_switch4 = R.raw.switch_fusion;
            break;
        case R.drawable.switchhibiki:
            showAnimationDialog(R.drawable.switchhibikia, R.raw.switch_hibiki_on, "");
            m_SwitchDlg.dismiss();
            plate4.setImageResource(R.drawable.plate_hibiki);
            set_switch4 = R.raw.switch_hibiki;
            break;
        case R.drawable.switchkabuto:
            showAnimationDialog(R.drawable.switchkabutoa, R.raw.switch_kabuto_on, "");
            m_SwitchDlg.dismiss();
            plate3.setImageResource(R.drawable.plate_kabuto);
            set_switch3 = R.raw.switch_kabuto;
            break;
        case R.drawable.switchkiba:
            showAnimationDialog(R.drawable.switchkibaa, R.raw.switch_kiba_on, "");
            m_SwitchDlg.dismiss();
            plate3.setImageResource(R.drawable.plate_kiba);
            set_switch3 = R.raw.switch_kiba;
            break;
        case R.drawable.switchkuuga:
            showAnimationDialog(R.drawable.switchkuugaa, R.raw.switch_kuuga_on, "");
            m_SwitchDlg.dismiss();
            plate2.setImageResource(R.drawable.plate_kuuga);
            set_switch2 = R.raw.switch_kuuga;
            break;
        case R.drawable.switchooo:
            showAnimationDialog(R.drawable.switchoooa, R.raw.switch_ooo_on, "");
            m_SwitchDlg.dismiss();
            plate4.setImageResource(R.drawable.plate_ooo);
            set_switch4 = R.raw.switch_ooo;
            break;
        case R.drawable.switchv3:
            showAnimationDialog(R.drawable.switchv3a, R.raw.switch_v3_on, "");
            m_SwitchDlg.dismiss();
            plate3.setImageResource(R.drawable.plate_v3);
            set_switch3 = R.raw.switch_v3;
            break;
        case R.drawable.switchw:
            showAnimationDialog(R.drawable.switchwa, R.raw.switch_w_on, "");
            m_SwitchDlg.dismiss();
            plate4.setImageResource(R.drawable.plate_w);
            set_switch4 = R.raw.switch_w;
            break;
        case R.drawable.switchx:
            showAnimationDialog(R.drawable.switchxa, R.raw.switch_x_on, "");
            m_SwitchDlg.dismiss();
            plate2.setImageResource(R.drawable.plate_x);
            set_switch2 = R.raw.switch_x;
            break;
        // Two adjacent half-cells open the same slot dialog with that slot's list, after the open
        // effect.
        case R.id.lorriza_u2b:
        case R.id.lorriza_u3a:
            sp.play(seon, 1.0f, 1.0f, 0, 0, 1.0f);
            showSwitchDialog(1, rightarm_switch);
            break;
        case R.id.lorriza_u3b:
        case R.id.lorriza_u4a:
            sp.play(seon, 1.0f, 1.0f, 0, 0, 1.0f);
            showSwitchDialog(2, rightleg_switch);
            break;
        case R.id.lorriza_u6b:
        case R.id.lorriza_u7a:
            sp.play(seon, 1.0f, 1.0f, 0, 0, 1.0f);
            showSwitchDialog(3, leftleg_switch);
            break;
        case R.id.lorriza_u7b:
        case R.id.lorriza_u8a:
            sp.play(seon, 1.0f, 1.0f, 0, 0, 1.0f);
            showSwitchDialog(4, leftarm_switch);
            break;
		// Turning a toggle on shows its part overlay, starts the body fade-in and marks the
		// count-based effect; turning it off hides the part, plays the off effect and cancels a
		// completed transformation.
		case R.id.lorriza_1:
			if(switch1b) {
				parts_right_arm.setAlpha(0);
	        	switch1.setImageResource(R.drawable.lorriza_off1);
	        	switch1b = false;		
	        	nOnNum--;
	        	// サウンド
	        	sp.play(seoff, 1.0f, 1.0f, 0, 0, 1.0f);
	        	// 変身済みの状態を解除
	        	bChanging = false;
			} else {
				parts_right_arm.setAlpha(255);
		        parts_body.startAnimation(animation);
		        switch1.setImageResource(R.drawable.lorriza_on1);
		        switch1b = true;
				nOnNum++;
				enable_se = true;
			}
           break;
		case R.id.lorriza_2:
			if(switch2b) {
				parts_right_leg.setAlpha(0);
	        	switch2.setImageResource(R.drawable.lorriza_off2);
	        	switch2b = false;	 
	        	nOnNum--;
	        	// サウンド
	        	sp.play(seoff, 1.0f, 1.0f, 0, 0, 1.0f);
	        	// 変身済みの状態を解除
	        	bChanging = false;
			} else {
				parts_right_leg.setAlpha(255);
		        parts_body.startAnimation(animation);
		        switch2.setImageResource(R.drawable.lorriza_on2);
		        switch2b = true;
			    nOnNum++;			
				enable_se = true;
			}
           break;   
		case R.id.lorriza_3:
			if(switch3b) {
				parts_left_leg.setAlpha(0);
	        	switch3.setImageResource(R.drawable.lorriza_off3);
	        	switch3b = false;
				nOnNum--;
	        	// サウンド
	        	sp.play(seoff, 1.0f, 1.0f, 0, 0, 1.0f);
	        	// 変身済みの状態を解除
	        	bChanging = false;
			} else {
				parts_left_leg.setAlpha(255);
		        parts_body.startAnimation(animation);
		        switch3.setImageResource(R.drawable.lorriza_on3);
		        switch3b = true;
			    nOnNum++;
				enable_se = true;
			}
           break;
		case R.id.lorriza_4:
			if(switch4b) {
				parts_left_arm.setAlpha(0);
	        	switch4.setImageResource(R.drawable.lorriza_off4);
	        	switch4b = false;
	        	nOnNum--;
            	// サウンド
            	sp.play(seoff, 1.0f, 1.0f, 0, 0, 1.0f);
	        	// 変身済みの状態を解除
            	bChanging = false;
			} else {
				parts_left_arm.setAlpha(255);
		        parts_body.startAnimation(animation);
		        switch4.setImageResource(R.drawable.lorriza_on4);
		        switch4b = true;
		        nOnNum++;
				enable_se = true;
			}
           break;
		// The flag flips on every press, also in magnet mode; only the cosmic branches read it.
		case R.id.special_btn:
        {
            bSpecialBtnFlg = !bSpecialBtnFlg;
            if (set_switch1 == R.raw.switch40_cosmic)
            {
                // Both cosmic players are released before choosing, so a press replaces whichever
                // cosmic sound was running.
                if (mp_cosmic_on != null) {
                    mp_cosmic_on.stop();
                    mp_cosmic_on.release();
                    mp_cosmic_on = null;
                }
                if (mp_cosmic_off != null) {
                    mp_cosmic_off.stop();
                    mp_cosmic_off.release();
                    mp_cosmic_off = null;
                }
                if (bSpecialBtnFlg) {
                    // On starts the danger sound looping until the next click stops it through
                    // soundOff; off plays the goodbye sound once.
                    mp_cosmic_on = MediaPlayer.create(this, R.raw.cosmic_danger);
                    mp_cosmic_on.setLooping(true);
                    mp_cosmic_on.start();
                }
                else {
                    mp_cosmic_off = MediaPlayer.create(this, R.raw.cosmic_goodbye);
                    mp_cosmic_off.start();
                }
            }
            else if (set_switch1 == R.raw.switch3031_magnet || set_switch4 == R.raw.switch3031_magnet)
            {
                // Starting from 7, a press makes 8, looks up raw resource phone08 by name, starts
                // it looping and resets the counter, so the following presses look up phone01,
                // phone02 and so on.
                nPhoneSoundKind++;
                String resourceName = "phone0";
                resourceName += String.valueOf(nPhoneSoundKind);
                int resID = getResources().getIdentifier(resourceName, "raw", getPackageName());
                // soundOff at the top of this click has already released mp_phone and set it to
                // null, so this block finds nothing to stop.
                if (mp_phone != null) {
                    mp_phone.stop();
                    mp_phone = null;
                }
                mp_phone = MediaPlayer.create(this, resID);
                mp_phone.start();
                // Only the eighth sound loops; it keeps playing until the next click calls
                // soundOff.
                if (nPhoneSoundKind == 8) {
                    mp_phone.setLooping(true);
                    nPhoneSoundKind = 0;
                }
            }
            break;
        }
		}
        // スペシャルボタンのイネーブル、ディセーブル
        if (set_switch1 == R.raw.switch40_cosmic) {
            if (bSpecialBtnFlg == false) {
            	special_btn.setImageResource(R.drawable.btn40off);
            }
            else {
             	special_btn.setImageResource(R.drawable.btn40on);
            }
            special_btn.setClickable(true);
            special_btn.setAlpha(255);
        }
        else if (set_switch1 == R.raw.switch3031_magnet || set_switch4 == R.raw.switch3031_magnet) {
         	special_btn.setImageResource(R.drawable.btn3031);
            special_btn.setClickable(true);       
            special_btn.setAlpha(255);     
		} else {
	        special_btn.setClickable(false);
	        special_btn.setAlpha(0);
		}
		// 前回のスイッチ音を止める
		if(last != 0) {
			// Cuts off the previous count-based effect so the new one is not layered on it; any
			// click, including turning a toggle off, stops it.
			sp.stop(last);
		}
		// スイッチのオン音
		if(enable_se) {
			// Plays the effect matching the new count, e.g. the third toggle on plays se3.
			switchOnSound(nOnNum);  		
			// ４つ目がオンされた場合
			if(nOnNum == 4) {
		        // カウントダウンの音
		        mp_321 = MediaPlayer.create(this, R.raw.se321);
		        // The countdown loops until the next click or a jolt calls soundOff.
		        mp_321.start();
		        mp_321.setLooping(true);
		    	parts_body.setAlpha(255);
		    	AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
		    	aa.setDuration(7000);
		    	// CycleInterpolator(7) makes the 1-to-0 fade swing back and forth seven times over
		    	// the 7 seconds, so the body blinks; this replaces the 2.2-second fade started for
		    	// the same click.
		    	aa.setInterpolator(new CycleInterpolator(7));
		    	parts_body.startAnimation(aa);
			}
		}
		// 全てスイッチがオフの場合
		if(nOnNum == 0) {
			// Hides the body overlay when the last toggle turns off; an off click starts no fade
			// of its own.
			parts_body.setAlpha(0);
		}
		// 変身開始
		if(view.getId() == R.id.lorriza_m1 && nOnNum == 4 && bChanging == false) {
			// bPlaying stays true until the change sound completes, so repeated lever taps and
			// jolts meanwhile do nothing.
			if(bPlaying == false) {
				showAnimationDialog(R.drawable.fourze, R.raw.change,"宇宙キターーー！");
				bChanging = true;
				// 再生中にする
				bPlaying = true;
			}
		} else if(view.getId() == R.id.lorriza_m1 && (set_switch1 != 0 || set_switch2 != 0 || set_switch3 != 0 || set_switch4 != 0)) {
			// After a transformation, or with fewer than four toggles on, the lever runs the
			// limit-break chain as long as any slot holds a switch; with every slot empty it does
			// nothing.
			if(bPlaying == false) {
			   bPlaying = true;
			   playLimitBreak(0);  
			}
		}
	}
	
	/**
	 * Toggle views and their on flags; each switchNb mirrors whether switchN shows its on image,
	 * and onClick flips it together with nOnNum.
	 */
	private ImageView lever;
	private boolean switch1b = false;
	private ImageView switch1;
	private boolean switch2b = false;
	private ImageView switch2;
	private boolean switch3b = false;
	private ImageView switch3;
	private boolean switch4b = false;
	private ImageView switch4;
	/**
	 * Kept as fields but only sized in setButton.
	 */
	private ImageView switchBack1;
	private ImageView switchBack2;
	private ImageView switchBack3;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // タイトル消す
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The no-title request has to come before setContentView, and setButton needs the inflated
        // layout for findViewById.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.main);
        
        // ボタン設定
        setButton();
        
        // サウンド設定
        sp = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
        // SoundPool loads asynchronously, so an effect played before its load finishes is not
        // heard; the pool plays up to 8 streams at once.
        se1 = sp.load(this, R.raw.switch1on, 1);
        se2 = sp.load(this, R.raw.switch2on, 1);
        se3 = sp.load(this, R.raw.switch3on, 1);
        se4 = sp.load(this, R.raw.switch4on, 1);
        seon = sp.load(this, R.raw.switchon, 1);
        seoff = sp.load(this, R.raw.switchoff, 1);
        setakeoff = sp.load(this, R.raw.switchtakeoff, 1);
        
        // アニメーションを表示するダイアログ設定
        m_AnimDlg = new Dialog(this, R.style.DialogEffect);
        // Uses the DialogEffect style and no title, so only the picture set by showAnimationDialog
        // or playLimitBreak fills it.
        m_AnimDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

    	// Only the SensorManager is fetched here; the listener is registered in onResume.
    	manager = (SensorManager)getSystemService(SENSOR_SERVICE);
    }

	@Override
	protected void onResume() {
		// Registers for the first accelerometer at UI rate each time the activity resumes.
		super.onResume();
		
    	// センサーがあるかチェック
		List<Sensor> list = manager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		// A device without an accelerometer gets no listener, so only the lever can start
		// sequences.
		if(list.size()>0){
			Sensor sensor = list.get(0);
			// リスナー登録
			manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
        // Ignores events from any other sensor type.
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
        {
            return;
        }

		// values[2] is the z-axis acceleration in m/s², gravity included (about 9.8 lying flat at
		// rest), so 15 needs a sharp push along that axis. Every event above the threshold
		// re-enters this code; bPlaying keeps a held jolt from restarting anything.
		if(event.values[2] > 15.0f) {
			// 宇宙フォーゼ
			if(nOnNum == 4 && bChanging == false) {
				// Makes the same choice as the lever in onClick, except that soundOff runs only
				// when a sequence actually starts.
				if(bPlaying == false) {
					// 音を消す
					soundOff();
			        // 再生中にする
					bPlaying = true;
					showAnimationDialog(R.drawable.fourze, R.raw.change,"宇宙キターーー！");
					bChanging = true;
				}
			} else {
				if(set_switch1 != 0 || set_switch2 != 0 || set_switch3 != 0 || set_switch4 != 0) {
					if(bPlaying == false) {
						// 音を消す
						soundOff();
				        bPlaying = true;
				        playLimitBreak(0);        
				    }
				}
			}
		}
	}
	
	/**
	 * Accuracy changes need no handling; only the acceleration values are used.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	@Override
	protected void onStop() {
		// Unregisters the listener added in onResume and stops the looping and phone sounds once
		// the activity is no longer visible.
		super.onStop();

		// リスナー解除
		manager.unregisterListener(this);
		
		soundOff();
	}

	@Override
	protected void onDestroy() {
		// The pool and the players that soundOff does not cover are released with the activity;
		// releasing mp_limitbreak also ends a limit-break chain that is still playing.
		super.onDestroy();
		// Releasing the pool frees every loaded sample; no effect can play afterwards.
		sp.release();
		if(mp != null) {
			mp.release();
			mp = null;
		}
		if(mp_limitbreak != null) {
			mp_limitbreak.release();
			mp_limitbreak = null;
		}
		if(mp_cosmic_off != null) {
			mp_cosmic_off.release();
			mp_cosmic_off = null;
		}
	}
}

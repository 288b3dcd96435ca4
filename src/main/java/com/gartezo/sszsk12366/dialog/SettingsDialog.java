/*
 * A bottom sheet for reading settings. It has a screen-brightness bar, a font-size bar and a row
 * of background swatches. Each control changes the caller's views or the window at once. Font size
 * and background are stored through PrefsHelper, brightness is written to the system settings, and
 * onCreate restores all three.
 */
package com.gartezo.sszsk12366.dialog;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.network.AppConstants;
import com.gartezo.sszsk12366.network.PrefsHelper;

public class SettingsDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {
    private Context context;
    private PrefsHelper prefs;
    private SeekBar brightnessBar;
    private SeekBar fontSizeBar;
    private int defaultLevel = 1;
    private int defaultStep = 2;
    private LinearLayout imageContainer;
    /**
     * Views owned by the caller, recolored when a background swatch is chosen.
     */
    private RelativeLayout rootLayout, contentLayout;
    /**
     * Both preview views receive the same size whenever the font bar moves.
     */
    private TextView previewText, previewTextAlt;

    public SettingsDialog(@NonNull Context c, RelativeLayout rl, RelativeLayout contentLayout,
                          PrefsHelper prefs, TextView tv1, TextView tv2) {
        super(c, R.style.dialog);
        context = c;
        rootLayout = rl;
        this.contentLayout = contentLayout;
        this.prefs = prefs;

        previewText = tv1;
        previewTextAlt = tv2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text_shezhi);

        brightnessBar = findViewById(R.id.seek_liangdu);
        fontSizeBar = findViewById(R.id.seek_zihao);
        imageContainer = findViewById(R.id.ll_img);

        brightnessBar.setOnSeekBarChangeListener(this);
        // The listener is attached first, so setting the initial progress already calls
        // applyBrightness. readCurrentBrightness runs before setProgress and sets the bar's max
        // from the system, so the value is not clamped to the default max.
        brightnessBar.setProgress(readCurrentBrightness());

        initBackground();
        initFontSizeBar();

        getWindow().setGravity(Gravity.BOTTOM);
    }

    private void initFontSizeBar() {
        // The stored progress defaults to 20, which applyFontSize turns into 40*20/100+10 = 18 sp.
        int progress = prefs.getInt("SP_XIANGQING_WENZIDAXIAO", 20);
        fontSizeBar.setProgress(progress);
        // The listener is attached after setProgress, so restoring the stored value does not
        // resize the previews.
        fontSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applyFontSize(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saved only when the finger lifts, not on every step.
                prefs.put("SP_XIANGQING_WENZIDAXIAO", seekBar.getProgress());
            }
        });
    }

    private void initBackground() {
        int bgIndex = prefs.getInt("SP_XIANGQING_BEIJINGYANSE", 3);
        applyBackground(bgIndex);

        for (int i = 0; i < imageContainer.getChildCount(); i++) {
            ImageView iv = (ImageView) imageContainer.getChildAt(i);
            // The tag holds the child's position, which serves as the background index.
            iv.setTag(i);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    applyBackground(index);
                }
            });
        }
    }

    /**
     * Example: for index 2, child 2 gets its selected icon and colors both layouts, and every
     * other child gets its normal icon. bgColors and both icon arrays are indexed by child
     * position, so each needs at least as many entries as imageContainer has children.
     */
    private void applyBackground(int index) {
        for (int i = 0; i < imageContainer.getChildCount(); i++) {
            ImageView iv = (ImageView) imageContainer.getChildAt(i);
            if (i == index) {
                iv.setImageResource(AppConstants.bgColorSelectedIcons[i]);
                rootLayout.setBackgroundColor(AppConstants.bgColors[i]);
                contentLayout.setBackgroundColor(AppConstants.bgColors[i]);
                // The chosen index is stored as soon as it is applied, including during the
                // initial restore.
                prefs.put("SP_XIANGQING_BEIJINGYANSE", i);
            } else {
                iv.setImageResource(AppConstants.bgColorNormalIcons[i]);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        applyBrightness(seekBar.getProgress());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void applyFontSize(int progress) {
        // Maps progress 0..100 to 10..50 sp
        previewText.setTextSize(COMPLEX_UNIT_SP, 40 * progress / 100 + 10);
        previewTextAlt.setTextSize(COMPLEX_UNIT_SP, 40 * progress / 100 + 10);
    }

    private void applyBrightness(int progress) {
        // Example: with max 255 and progress 128, the window brightness becomes about 0.50.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The window takes brightness as 0..1, the system setting below the bar's own value.
        layoutParams.screenBrightness = progress / (float) brightnessBar.getMax();
        getWindow().setAttributes(layoutParams);

        setScreenBrightness(context.getContentResolver(), progress);
    }

    public static void setScreenBrightness(ContentResolver contentResolver, int light) {
        // Switching to manual mode first makes the system use the brightness value written next.
        // Writing these settings requires permission to modify system settings.
        Settings.System.putInt(contentResolver, "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Uri localUri = Settings.System.getUriFor("screen_brightness");
        Settings.System.putInt(contentResolver, "screen_brightness", light);
        // Notifies observers of the brightness URI that the value changed.
        contentResolver.notifyChange(localUri, null);
    }

    private int readCurrentBrightness() {
        // 255 is returned if reading fails before assignment.
        int value = 255;
        try {
            value = Settings.System.getInt(context.getContentResolver(), "screen_brightness", 255);

            Resources res = Resources.getSystem();
            int id = res.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
            Log.d("**screenBrightness***", value + "");
            // The maximum comes from the platform's integer resource; if the lookup throws, the
            // bar keeps its existing max.
            int max = res.getInteger(id);
            brightnessBar.setMax(max);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}

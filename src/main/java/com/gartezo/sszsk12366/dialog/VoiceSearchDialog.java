/*
 * Shows a bottom dialog with a microphone image that records speech while it is held down, and
 * writes the recognized text into an EditText owned by the caller. onCreate builds the views, a
 * looping frame animation for the microphone and a cloud speech recognizer; touch events then
 * start and stop both together. The recognizer calls back into this same object, whose onResult
 * parses each JSON result with Gson and adds the words to a buffer kept for the dialog's life. The
 * search button only runs the listener the caller passed in.
 */
package com.gartezo.sszsk12366.dialog;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.activity.BaseActivity;
import com.gartezo.sszsk12366.bean.YuYingBean;

public class VoiceSearchDialog extends Dialog implements InitListener, RecognizerListener {
    private BaseActivity activity;
    private ImageView micImage;
    private TextView cancelView, searchView;
    AnimationDrawable frameAnimation;
    SpeechRecognizer recognizer;
    /**
     * Shared across every recognition session of this dialog. onResult only appends to it, so each
     * press adds to the text already shown.
     */
    StringBuffer resultBuffer = new StringBuffer();
    private EditText editText;
    Gson gson;
    private View.OnClickListener searchClickListener;

    public VoiceSearchDialog(BaseActivity activity, EditText editText, View.OnClickListener searchClickListener) {
        super(activity, R.style.dialog);
        this.activity = activity;
        this.editText = editText;
        this.searchClickListener = searchClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_yuying);
        initViews();
        // Places the dialog's window at the bottom of the screen.
        this.getWindow().setGravity(Gravity.BOTTOM);
    }

    private void initViews() {
        micImage = findViewById(R.id.img_yuyin);
        // Recording lasts exactly as long as the finger is down; a gesture the system cancels
        // stops it as a release does.
        micImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startRecording();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        stopRecording();
                        break;
                }
                return true;
            }
        });
        // Six frames of 500 ms each make one loop every 3 seconds while the finger is down.
        frameAnimation = new AnimationDrawable();
        frameAnimation.addFrame(activity.getResources().getDrawable(R.mipmap.dh1), 500);
        frameAnimation.addFrame(activity.getResources().getDrawable(R.mipmap.dh2), 500);
        frameAnimation.addFrame(activity.getResources().getDrawable(R.mipmap.dh3), 500);
        frameAnimation.addFrame(activity.getResources().getDrawable(R.mipmap.dh4), 500);
        frameAnimation.addFrame(activity.getResources().getDrawable(R.mipmap.dh5), 500);
        frameAnimation.addFrame(activity.getResources().getDrawable(R.mipmap.dh6), 500);
        frameAnimation.setOneShot(false);
        micImage.setBackgroundDrawable(frameAnimation);

        // The recognizer must exist before any touch, since ACTION_DOWN calls startListening on
        // it.
        initRecognizer();

        cancelView = findViewById(R.id.tv_quxiao);
        searchView = findViewById(R.id.tv_sousuo);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        searchView.setOnClickListener(searchClickListener);
    }

    void startRecording() {
        frameAnimation.start();
        recognizer.startListening(this);
    }

    void stopRecording() {
        // Jumps back to the first frame before stopping, so the image rests on the same frame
        // after every release rather than wherever the loop happened to be.
        frameAnimation.selectDrawable(0);
        frameAnimation.stop();
        recognizer.stopListening();
    }

    void initRecognizer() {
        // Registers the app id with the speech service before createRecognizer. This object also
        // serves as the init listener.
        SpeechUtility.createUtility(activity, "appid=" + "YOUR_IFLYTEK_APP_ID");
        recognizer = SpeechRecognizer.createRecognizer(activity, this);
        recognizer.setParameter("cloud_grammar", null);
        recognizer.setParameter("subject", null);
        // Asks the cloud engine for JSON results in Mandarin, which is the form onResult parses.
        recognizer.setParameter("result_type", "json");
        recognizer.setParameter("engine_type", "cloud");
        recognizer.setParameter("language", "zh_cn");
        recognizer.setParameter("accent", "zh_cn");
        recognizer.setParameter("vad_bos", "4000");
        recognizer.setParameter("vad_eos", "1000");
        recognizer.setParameter("asr_ptt", "1");
        // Gson is created here, so onResult depends on initRecognizer having run.
        gson = new Gson();
    }

    @Override
    public void onInit(int i) {

    }

    @Override
    public void onVolumeChanged(int i, byte[] bytes) {

    }

    @Override
    public void onBeginOfSpeech() {

    }

    @Override
    public void onEndOfSpeech() {

    }

    /**
     * Called by the recognizer for each result. The boolean is not read, so every result is
     * appended as it arrives.
     */
    @Override
    public void onResult(RecognizerResult recognizerResult, boolean b) {
        String json = recognizerResult.getResultString();
        YuYingBean yuYingBean = gson.fromJson(json, YuYingBean.class);
        // Each ws entry is one word slot, and only its first candidate (cw index 0) is taken. For
        // example, slots whose first candidates are 天 and 气 add 天气.
        for (YuYingBean.WsBean wsBean : yuYingBean.getWs()) {
            resultBuffer = resultBuffer.append(wsBean.getCw().get(0).getW());
        }
        // Writes the whole buffer, not just the new piece, replacing whatever was in the caller's
        // field.
        editText.setText(resultBuffer.toString());
    }

    @Override
    public void onError(SpeechError speechError) {

    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {

    }
}

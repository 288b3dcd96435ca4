// Stand-in for iFlytek MSC's SpeechRecognizer (com.iflytek.cloud), which is not served: hands on to the platform's
// android.speech.SpeechRecognizer and reports the recognised text in iFlytek's dictation JSON,
// {"ws":[{"cw":[{"w":"..."}]}]}.
package com.iflytek.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class SpeechRecognizer {
    private final android.speech.SpeechRecognizer recognizer;
    private final HashMap<String, String> params = new HashMap<>();

    private SpeechRecognizer(Context context) {
        recognizer = android.speech.SpeechRecognizer.createSpeechRecognizer(context);
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer speechRecognizer = new SpeechRecognizer(context);
        // In this stub, onInit always gets 0 and runs before createRecognizer returns.
        listener.onInit(0);
        return speechRecognizer;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Of all the parameters, only "language" is read here, turning iFlytek's form such as
        // zh_cn into the platform's zh-cn. Every other key given to setParameter is ignored.
        if (params.get("language") != null) {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, params.get("language").replace('_', '-'));
        }
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle bundle) {
            }

            @Override
            public void onBeginningOfSpeech() {
                listener.onBeginOfSpeech();
            }

            @Override
            public void onRmsChanged(float rmsdB) {
                // The platform's RMS level in dB is passed cast to int, with no audio bytes.
                // iFlytek reports a 0 to 30 volume with its data buffer.
                listener.onVolumeChanged((int) rmsdB, null);
            }

            @Override
            public void onBufferReceived(byte[] bytes) {
            }

            @Override
            public void onEndOfSpeech() {
                listener.onEndOfSpeech();
            }

            @Override
            public void onError(int error) {
                listener.onError(new SpeechError(error));
            }

            @Override
            public void onResults(Bundle results) {
                ArrayList<String> texts = results.getStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION);
                String text = texts == null || texts.isEmpty() ? "" : texts.get(0);
                // Only the top final result is delivered, once, with isLast true, and partial
                // results are dropped. iFlytek's dictation may send several results before the one
                // flagged isLast.
                listener.onResult(new RecognizerResult("{\"ws\":[{\"cw\":[{\"w\":" + JSONObject.quote(text) + "}]}]}"), true);
            }

            @Override
            public void onPartialResults(Bundle bundle) {
            }

            @Override
            public void onEvent(int eventType, Bundle bundle) {
                listener.onEvent(eventType, 0, 0, bundle);
            }
        });
        recognizer.startListening(intent);
        return 0;
    }

    public void stopListening() {
        recognizer.stopListening();
    }
}

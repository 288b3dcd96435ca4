/*
 * Shows a small dialog where the user types a name for a new category and sends it to the server.
 * onCreate wires both text buttons and builds the HttpHelper with the callback field, so onClick
 * can only send once the dialog has been shown. The reply is read only for its code and message.
 * Code "1" closes the dialog with a toast, any other code shows the server's message, and a
 * network error shows a generic toast while the dialog stays open.
 */
package com.gartezo.sszsk12366.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.bean.BaseBean;
import com.gartezo.sszsk12366.bean.User;
import com.gartezo.sszsk12366.listener.ResponseListener;
import com.gartezo.sszsk12366.network.AppConstants;
import com.gartezo.sszsk12366.network.CommonUtils;
import com.gartezo.sszsk12366.network.HttpHelper;
import com.gartezo.sszsk12366.network.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

public class AddCategoryDialog extends Dialog implements View.OnClickListener {
    private TextView cancelView, confirmView;
    private EditText nameInput;
    private HttpHelper request;
    private Context context;
    private PrefsHelper prefs;

    /**
     * Uses the app's dialog style. The context is kept for toasts and for building the HttpHelper
     * in onCreate.
     */
    public AddCategoryDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_text_xinjianfenlei);
        nameInput = findViewById(R.id.et);
        cancelView = findViewById(R.id.tv_quxiao);
        confirmView = findViewById(R.id.tv_queding);

        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        request = new HttpHelper(context, callback);
        prefs=new PrefsHelper(context);
    }

    /**
     * This field initializer runs at construction, before onCreate, so the listener already exists
     * when onCreate hands it to HttpHelper. The reply is parsed as BaseBean<User> to read getCode
     * and getMsg.
     */
    ResponseListener callback = new ResponseListener() {
        @Override
        public void onSuccess(String url, String response) {
            Gson gson = new Gson();
            BaseBean<User> bean = gson.fromJson(response, new TypeToken<BaseBean<User>>() {
            }.getType());
            if (bean.getCode().equals("1")) {
                Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
                cancel();
            } else {
                Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(String url, VolleyError error) {
            Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(String url, String message) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_quxiao:
                cancel();
                break;
            case R.id.tv_queding:
                // When CommonUtils.isNotEmpty rejects the typed text, the tap does nothing and
                // shows no message; no request is sent.
                if (!CommonUtils.isNotEmpty(nameInput.getText().toString())) {
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("scmlmc", nameInput.getText().toString());
                // The dialog stays open until onSuccess sees code "1" and calls cancel.
                request.request(AppConstants.newScUrl, params);
                break;
        }
    }
}

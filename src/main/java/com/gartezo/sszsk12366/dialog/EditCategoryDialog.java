/*
 * Shows a dialog for renaming an existing favorite category, prefilled with its current name. The
 * ShouCangBean passed in supplies both the shown name and the scmlbh number that identifies the
 * category in the request. On confirm, the new name and that number go to fileEditUrl. A reply
 * with code "1" shows a toast, tells the optional RefreshListener so the caller can reload, then
 * closes the dialog. Other codes show the server's message, and a network error shows a generic
 * toast, leaving the dialog open for another try.
 */
package com.gartezo.sszsk12366.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.bean.BaseBean;
import com.gartezo.sszsk12366.bean.ShouCangBean;
import com.gartezo.sszsk12366.bean.User;
import com.gartezo.sszsk12366.listener.RefreshListener;
import com.gartezo.sszsk12366.listener.ResponseListener;
import com.gartezo.sszsk12366.network.AppConstants;
import com.gartezo.sszsk12366.network.CommonUtils;
import com.gartezo.sszsk12366.network.HttpHelper;

import java.util.HashMap;
import java.util.Map;

public class EditCategoryDialog extends Dialog implements View.OnClickListener {
    private TextView cancelView, confirmView;
    private EditText nameInput;
    private HttpHelper request;
    private Context context;
    private ShouCangBean favorite;
    private RefreshListener onSavedListener;

    /**
     * Without a listener, a successful rename still closes the dialog, but nothing is told to
     * refresh.
     */
    public EditCategoryDialog(@NonNull Context context, ShouCangBean favorite) {
        super(context, R.style.dialog);
        this.context = context;
        this.favorite = favorite;
    }

    public EditCategoryDialog(@NonNull Context context, ShouCangBean favorite, RefreshListener listener) {
        super(context, R.style.dialog);
        this.context = context;
        this.favorite = favorite;
        this.onSavedListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_text_xiugaimulu);
        nameInput = findViewById(R.id.et);
        cancelView = findViewById(R.id.tv_quxiao);
        confirmView = findViewById(R.id.tv_queding);

        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // favorite must not be null here. With select-all on focus, the first keystroke replaces
        // the whole old name.
        nameInput.setText(favorite.getScmlmc());
        nameInput.setSelectAllOnFocus(true);

        request = new HttpHelper(context, callback);
        // Opens the soft keyboard together with the dialog, so the user can type at once.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    ResponseListener callback = new ResponseListener() {
        @Override
        public void onSuccess(String url, String response) {
            Gson gson = new Gson();
            BaseBean<User> bean = gson.fromJson(response, new TypeToken<BaseBean<User>>() {
            }.getType());
            // Only code "1" counts as success. For any other code the dialog stays open with the
            // user's input still in place.
            if (bean.getCode().equals("1")) {
                Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
                if (onSavedListener != null) {
                    onSavedListener.onRefresh();
                }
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
                // Unlike the add dialog, an empty name gets a toast here; nothing is sent.
                if (!CommonUtils.isNotEmpty(nameInput.getText().toString())) {
                    Toast.makeText(context, "目录名称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("newscmlmc", nameInput.getText().toString());
                params.put("scmlbh", favorite.getScmlbh());
                // Sent with requestJson rather than request. Only the new name and the category
                // number go out, not the old name.
                request.requestJson(AppConstants.fileEditUrl, params, true);
                break;
        }
    }
}

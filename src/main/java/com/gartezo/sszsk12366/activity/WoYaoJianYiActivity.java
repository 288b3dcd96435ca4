/*
 * Lets the user submit a suggestion with a title, content, a real-name choice and up to three
 * photos. The type is a knowledge suggestion ("1") or an app suggestion ("2"). It is chosen with
 * the spinner, or forced to "2" when the "type" extra is "app". submit checks the two text fields
 * and then builds the request on a background thread, hex-encoding each photo before sending it to
 * submitSuggestionUrl. The reply in onSuccess or onError closes the dialog and makes the submit
 * button clickable again. PhotoAdapter gets this activity as its Reloadable: onReload opens the
 * picture picker, and onActivityResult adds the chosen paths under request code 188.
 */
package com.gartezo.sszsk12366.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.network.AppConstants;
import com.gartezo.sszsk12366.network.BitmapCompressor;
import com.gartezo.sszsk12366.network.CommonUtils;
import com.gartezo.sszsk12366.network.HttpHelper;
import com.gartezo.sszsk12366.network.PrefsHelper;
import com.gartezo.sszsk12366.adapter.PhotoAdapter;
import com.gartezo.sszsk12366.dialog.LoadingDialog;
import com.gartezo.sszsk12366.bean.BaseBean;
import com.gartezo.sszsk12366.bean.User;
import com.gartezo.sszsk12366.listener.ResponseListener;
import com.gartezo.sszsk12366.listener.Reloadable;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WoYaoJianYiActivity extends BaseActivity implements ResponseListener, Reloadable {
    private LinearLayout knowledgeTitleLayout;
    private ImageView backButton;
    private TextView knowledgeTitleText;
    private EditText titleInput;
    private EditText contentInput;
    private TextView appSuggestionText;
    private TextView submitButton;
    private TextView resetButton;
    private LoadingDialog loadingDialog;
    private RadioButton realNameRadio;

    Spinner typeSpinner;
    /**
     * Starts as a knowledge suggestion; the spinner and the "app" extra both change it.
     */
    private String suggestType = "1"; //1: 知识建议 2: app建议

    Intent intent;
    PrefsHelper prefsHelper;
    /**
     * Loaded from preferences under "SP_USER"; it may be null, and submit allows for that.
     */
    User user;
    RecyclerView photoRecyclerView;
    private HttpHelper requestSender;
    PhotoAdapter photoAdapter;
    /**
     * Shared across calls to encodeImage, which sets its sample size before each decode.
     */
    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    /**
     * The same list is given to PhotoAdapter; every change made here is followed by
     * notifyDataSetChanged.
     */
    ArrayList<String> imagePaths = new ArrayList<>();

    @Override
    protected void initViews() {
        knowledgeTitleLayout = findViewById(R.id.ll_zhishibiaoti);
        realNameRadio = findViewById(R.id.rb_shiming);
        knowledgeTitleText = findViewById(R.id.tv_zhishibiaoti);
        titleInput = findViewById(R.id.et_jianyibiaoti);
        contentInput = findViewById(R.id.et_jianyineirong);
        appSuggestionText = findViewById(R.id.tv_appjianyi);
        submitButton = findViewById(R.id.tv_tijiao);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled on tap so a second tap cannot send again. It is made
                // clickable again by the validation failures in submit, by onSuccess and by
                // onError.
                submitButton.setClickable(false);
                submit();
            }
        });
        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        typeSpinner = findViewById(R.id.spinner);
        typeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is a knowledge suggestion and shows the knowledge title row; any
                // other position is an app suggestion and hides it.
                if (position == 0) {
                    suggestType = "1";
                    knowledgeTitleLayout.setVisibility(View.VISIBLE);
                } else {
                    suggestType = "2";
                    knowledgeTitleLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        initPhotoList();
        resetButton = findViewById(R.id.tv_chongzhi);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears the two text fields and the photos, but keeps the chosen type and
                // the real-name choice.
                titleInput.setText("");
                contentInput.setText("");
                imagePaths.clear();
                photoAdapter.notifyDataSetChanged();
            }
        });
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void initData() {

        requestSender = new HttpHelper(this, this);
        prefsHelper = new PrefsHelper(this);
        user = (User) prefsHelper.getObject("SP_USER");

        intent = getIntent();
        if (CommonUtils.isNotEmpty(intent.getStringExtra("zhishibiaoti"))) {
            knowledgeTitleText.setText(intent.getStringExtra("zhishibiaoti"));
        }
        // The "app" type hides the spinner, shows a fixed label instead and forces type "2".
        if (CommonUtils.isNotEmpty(intent.getStringExtra("type")) && intent.getStringExtra("type").equals("app")) {
            typeSpinner.setVisibility(View.GONE);
            appSuggestionText.setVisibility(View.VISIBLE);
            suggestType = "2";
            knowledgeTitleLayout.setVisibility(View.GONE);
        } else {
            typeSpinner.setVisibility(View.VISIBLE);
            appSuggestionText.setVisibility(View.GONE);
        }
    }

    void submit() {
        if (!CommonUtils.isNotEmpty(titleInput.getText().toString())) {
            Toast.makeText(WoYaoJianYiActivity.this,"建议标题不能为空",Toast.LENGTH_SHORT).show();
            submitButton.setClickable(true);
            return;
        }
        if (!CommonUtils.isNotEmpty(contentInput.getText().toString())) {
            Toast.makeText(WoYaoJianYiActivity.this,"内容不能为空",Toast.LENGTH_SHORT).show();
            submitButton.setClickable(true);
            return;
        }

        // The dialog is shown on the main thread before the work moves to the background thread.
        loadingDialog.show();

        // Decoding and encoding up to three images runs on this thread rather than on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();

                params.put("type", suggestType);
                if (CommonUtils.isNotEmpty(intent.getStringExtra("zlcode"))) {
                    params.put("zlcode", intent.getStringExtra("zlcode"));
                }

                if (CommonUtils.isNotEmpty(intent.getStringExtra("zlflag"))) {
                    params.put("zlflag", intent.getStringExtra("zlflag"));
                }

                // The stored mobile number is Base64 encoded. When there is no user, or the
                // decoded number is empty, a single space is sent instead.
                if (user != null && CommonUtils.isNotEmpty(CommonUtils.base64Decode(user.getUsermobile()))) {
                    params.put("phone", CommonUtils.base64Decode(user.getUsermobile()));
                } else {
                    params.put("phone", " ");
                }
                params.put("twkzltitle", titleInput.getText().toString());
                params.put("twknr", contentInput.getText().toString());

                // "1" is sent for a real-name submission and "2" otherwise.
                if (realNameRadio.isChecked()) {
                    params.put("submitType", "1");
                } else {
                    params.put("submitType", "2");
                }

                // Without photos no image parameters are added.
                if (imagePaths == null || imagePaths.size() == 0) {
                } else {
                    for (int i = 0; i < imagePaths.size(); i++) {
                        // Keys run image1, image2, image3, each holding the hex string inside
                        // angle brackets. The matching "mc" key holds the last path segment, e.g.
                        // "/sdcard/DCIM/a.jpg" gives image1mc = "a.jpg".
                        params.put("image" + (i + 1), "<" + encodeImage(imagePaths.get(i)) + ">");

                        String[] imgName = imagePaths.get(i).split("/");
                        params.put("image" + (i + 1) + "mc", imgName[imgName.length - 1]);
                    }
                }

                requestSender.request(AppConstants.submitSuggestionUrl, params);
            }
        }).start();
    }

    public String encodeImage(String path) {
        // A sample size of 4 decodes the image at a quarter of its width and height, so 1/16 of
        // its pixels.
        decodeOptions.inSampleSize = 4;
        Bitmap bitmap = BitmapCompressor.compressBitmap(BitmapFactory.decodeFile(path, decodeOptions));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality argument of 1 here. The bytes are
        // returned as a hex string, two characters per byte.
        bitmap.compress(Bitmap.CompressFormat.PNG, 1, bos);
        return CommonUtils.bytesToHex(bos.toByteArray());
    }

    @Override
    public void onSuccess(String url, String responseBody) {
        // The dialog is closed and the button re-enabled before parsing, whatever the reply says.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        submitButton.setClickable(true);
        Gson gson = new Gson();
        if (url.equals(AppConstants.submitSuggestionUrl)) {
            BaseBean baseBean = gson.fromJson(responseBody, BaseBean.class);
            // On code "1" the message is shown and the screen closes; on any other code only the
            // message is shown and the form stays.
            if (baseBean.getCode().equals("1")) {
                Toast.makeText(this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onError(String url, VolleyError error) {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        submitButton.setClickable(true);
        // Every error, whatever its URL, gets the same handling.
        Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(String url, String message) {
        // The message is passed to the inherited logout.
        logout(message);
    }

    void initPhotoList() {
        photoRecyclerView = findViewById(R.id.recycleView);
        photoAdapter = new PhotoAdapter(this, imagePaths, this);
        // The photos are shown in a grid three columns wide.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        photoRecyclerView.setLayoutManager(gridLayoutManager);
        photoRecyclerView.setAdapter(photoAdapter);
    }

    @Override
    public void onReload() {
        // The picker allows only the remaining slots: with one photo already chosen, at most two
        // more can be picked.
        PictureSelector.create(this)
                .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
                .previewImage(true)
                .maxSelectNum(3 - imagePaths.size())
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    for (int i = 0; i < selectList.size(); i++) {
                        // The limit of three is checked again here, so any extra returned paths
                        // are dropped.
                        if (imagePaths.size() < 3) {
                            imagePaths.add(selectList.get(i).getPath());
                        }
                    }
                    photoAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_woyaojianyi;
    }
}

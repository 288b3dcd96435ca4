/*
 * Drives the search screen: it shows the saved search history, six hot words and live keyword
 * suggestions, then passes the chosen term on. initViews binds the views and listeners, creates
 * reqHelper and reads the "key" and "isjieguo" extras. initData asks the server for hot words,
 * creates prefs and loads the history stored under "SP_LIST_LISHILIJU". onSuccess sends each
 * reply, by url, to showHotWords or showSuggestions. Every search path shown (history row,
 * suggestion row, hot word, keyboard search key, search button) runs the same history update and
 * then either opens JieGuoActivity or returns the term to the caller.
 */
package com.gartezo.sszsk12366.activity;

import android.Manifest;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.bean.BaseBean;
import com.gartezo.sszsk12366.bean.ReMenBean;
import com.gartezo.sszsk12366.bean.ZSBean;
import com.gartezo.sszsk12366.dialog.VoiceSearchDialog;
import com.gartezo.sszsk12366.listener.ResponseListener;
import com.gartezo.sszsk12366.network.AppConstants;
import com.gartezo.sszsk12366.network.CommonUtils;
import com.gartezo.sszsk12366.network.HttpHelper;
import com.gartezo.sszsk12366.network.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchActivity extends BaseActivity implements OnClickListener,
        ResponseListener {

    private TextView tvQx;

    private EditText etSousuo;

    private LinearLayout llSousuo;

    /**
     * Listadapter shows ListStr in lv, and Searchadapter shows SearchStr in lvSearch. Both are
     * rebuilt from scratch each time instead of being updated in place.
     */
    ArrayAdapter<String> Listadapter;
    ArrayAdapter<String> Searchadapter;

    private ImageView imgYuyin, imgQingkong;

    private HttpHelper reqHelper;

    private PrefsHelper prefs;

    /**
     * ListStr holds the history as it was loaded, and SearchStr holds the current suggestion
     * titles. Row click handlers index into these arrays by position, so each array must match the
     * adapter that displays it.
     */
    String[] ListStr;
    String[] SearchStr;

    // 热门搜索
    ArrayList<ReMenBean> reBeans;

    // 关键词联想结果
    ArrayList<ZSBean> zsBeans;

    private ListView lv, lvSearch;
    /**
     * Set from the "isjieguo" extra. When true, every choice goes back to the caller through
     * setResult(1111, intent) and the screen closes, instead of starting JieGuoActivity.
     */
    boolean isJieguo;

    @Override
    protected int getLayoutId() {
        return R.layout.act_search;
    }

    @Override
    protected void initViews() {
        tvQx = findViewById(R.id.tv_qx);
        tvQx.setOnClickListener(this);

        lv = findViewById(R.id.lv);
        lvSearch = findViewById(R.id.lv_search);
        // 搜索输入框
        etSousuo = findViewById(R.id.et_search);

        llSousuo = findViewById(R.id.ll_sousuo);

        // 清空搜索历史
        imgQingkong = findViewById(R.id.img_qingkong);
        // Clearing removes the stored key and replaces ListStr with an empty array, because
        // showHistory builds its adapter from ListStr. Without that step the old rows would come
        // back.
        imgQingkong.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // prefs is assigned in initData, so this handler relies on initData having run
                // before the user can tap.
                prefs.remove("SP_LIST_LISHILIJU");

                ListStr = new String[0];

                showHistory();
            }
        });

        reqHelper = new HttpHelper(this, this);

        addSearchWatcher();

        lv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Putting the row's text into the box also fires the TextWatcher, so a suggestion
                // request goes out for that text.
                etSousuo.setText(ListStr[position]);

                etSousuo.setSelection(etSousuo.getText().length());

                ArrayList<String> list = (ArrayList<String>) prefs.getObject("SP_LIST_LISHILIJU");
                if (list == null) {
                    list = new ArrayList<String>();
                    list.add(etSousuo.getText().toString());
                } else {
                    // A term is appended only when no entry matches it. For example, with
                    // ["a","b"] and "c": index 0 misses; index 1 is the last, so "c" is added; the
                    // longer list then finds "c" at index 2 and breaks. A match at any index
                    // breaks before any append.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).equals(etSousuo.getText().toString())) {
                            break;
                        }
                        if (i == list.size() - 1) {
                            list.add(etSousuo.getText().toString());
                        }

                    }
                }

                // The whole list is written back, so each search adds at most one new entry to the
                // stored history, at the end.
                prefs.putObject(list, "SP_LIST_LISHILIJU");

                Intent intent = new Intent(SearchActivity.this, JieGuoActivity.class);
                intent.putExtra("key", etSousuo.getText().toString());
                // Result code 1111 carries the term under "key" back to whoever started this
                // screen.
                if (isJieguo) {
                    setResult(1111, intent);
                    finish();
                } else {
                    startActivity(intent);
                }

            }
        });

        lvSearch.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Suggestion rows take their term from SearchStr[position] and leave the box text
                // unchanged.
                ArrayList<String> list = (ArrayList<String>) prefs.getObject("SP_LIST_LISHILIJU");
                if (list == null) {
                    list = new ArrayList<String>();
                    list.add(SearchStr[position]);
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).equals(SearchStr[position])) {
                            break;
                        }
                        if (i == list.size() - 1) {
                            list.add(SearchStr[position]);
                        }
                    }
                }

                prefs.putObject(list, "SP_LIST_LISHILIJU");

                Intent intent = new Intent(SearchActivity.this, JieGuoActivity.class);
                intent.putExtra("key", SearchStr[position]);
                if (isJieguo) {
                    setResult(1111, intent);
                    finish();
                } else {
                    startActivity(intent);
                }
            }
        });

        Intent intent = getIntent();

        // The "key" and "isjieguo" extras are read after addSearchWatcher, so pre-filling the box
        // at once triggers a suggestion request for the passed-in text.
        String key = intent.getStringExtra("key");

        isJieguo = intent.getBooleanExtra("isjieguo", false);

        if (key != null && !key.equals("")) {

            etSousuo.setText(key);

            // Placing the cursor at the end lets the user keep typing after the pre-filled term.
            etSousuo.setSelection(etSousuo.getText().length());
        }

        etSousuo.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles only the keyboard's search action; any other action returns false below.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 处理事件

                    // The emptiness check uses the trimmed text, but the untrimmed text is what
                    // gets stored in history and sent to JieGuoActivity.
                    if (!CommonUtils.isNotEmpty(etSousuo.getText().toString()
                            .trim())) {
                        Toast.makeText(SearchActivity.this, "请输入内容",
                                Toast.LENGTH_SHORT).show();
                        // Returning false leaves the key event to the system; true at the end
                        // marks the search action as handled.
                        return false;
                    }


                    ArrayList<String> list = (ArrayList<String>) prefs.getObject("SP_LIST_LISHILIJU");
                    if (list == null) {
                        list = new ArrayList<String>();
                        list.add(etSousuo.getText().toString());
                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).equals(etSousuo.getText().toString())) {
                                break;
                            }
                            if (i == list.size() - 1) {
                                list.add(etSousuo.getText().toString());
                            }
                        }
                    }

                    prefs.putObject(list, "SP_LIST_LISHILIJU");

                    Intent intent = new Intent(SearchActivity.this, JieGuoActivity.class);
                    intent.putExtra("key", etSousuo.getText()
                            .toString());

                    if (isJieguo) {
                        setResult(1111, intent);
                        finish();
                    } else {
                        startActivity(intent);
                    }
                    return true;
                }
                return false;
            }
        });

        imgYuyin = findViewById(R.id.img_yuyin);
        imgYuyin.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // 调取热门搜索
        reqHelper.request(AppConstants.hotSearchUrl, null);

        // prefs is created here and nowhere else, so every listener that reads history depends on
        // initData having run.
        prefs = new PrefsHelper(this);

        ArrayList<String> list = (ArrayList<String>) prefs.getObject("SP_LIST_LISHILIJU");

        if (list == null) {
            list = new ArrayList<String>();
        }

        // The list is copied into an array because the history adapter is built from ListStr. No
        // stored list gives a zero-length array and an empty history view.
        ListStr = new String[list.size()];

        for (int i = 0; i < list.size(); i++) {
            ListStr[i] = list.get(i);
        }

        showHistory();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_qx:
                finish();
                break;
            case R.id.img_yuyin:
                // Voice input stays disabled until the answer to permission 18 comes back;
                // onRequestPermissionsResult (or onPermissionGranted, if already granted) then
                // turns it back on.
                imgYuyin.setClickable(false);
                requestRecordPermission();
                break;
            case R.id.tv_sousuo:
                // Same check as the keyboard search path: whitespace-only input shows the toast
                // and nothing is searched or stored.
                if (!CommonUtils
                        .isNotEmpty(etSousuo.getText().toString().trim())) {
                    Toast.makeText(SearchActivity.this, "请输入内容",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<String> list = (ArrayList<String>) prefs.getObject("SP_LIST_LISHILIJU");
                if (list == null) {
                    list = new ArrayList<String>();
                    list.add(etSousuo.getText().toString());
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).equals(etSousuo.getText().toString())) {
                            break;
                        }
                        if (i == list.size() - 1) {
                            list.add(etSousuo.getText().toString());
                        }
                    }
                }

                prefs.putObject(list, "SP_LIST_LISHILIJU");

                Intent intent = new Intent(SearchActivity.this, JieGuoActivity.class);
                intent.putExtra("key", etSousuo.getText().toString());

                if (isJieguo) {
                    setResult(1111, intent);
                    finish();
                } else {
                    startActivity(intent);
                }
                break;
        }

    }

    void requestRecordPermission() {
        // Request code 18 links this request to the checks in onRequestPermissionsResult and
        // onPermissionGranted.
        requestPermission(18,
                Manifest.permission.RECORD_AUDIO);// 录音
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Granted or refused, the voice icon works again.
        if (requestCode == 18) {
            imgYuyin.setClickable(true);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        if (requestCode == 18) {
            // The dialog receives the search box, so voice input is opened only once recording
            // permission has been granted.
            new VoiceSearchDialog(this, etSousuo, this).show();
            imgYuyin.setClickable(true);
        }
    }

    private void addSearchWatcher() {
        etSousuo.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box hides the suggestion panel at once. Every non-empty change,
                // including each keystroke and each programmatic setText, sends its own "keywords"
                // request.
                if (etSousuo.getText().toString() == null
                        || "".equals(etSousuo.getText().toString())) {
                    llSousuo.setVisibility(View.GONE);

                } else {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("keywords", etSousuo.getText().toString());

                    reqHelper.request(AppConstants.keySearchUrl, params);
                }
            }
        });

    }

    /**
     * Builds a fresh adapter over the current ListStr, so callers must replace ListStr before
     * calling. The listener set here replaces the one set on lv in initViews.
     */
    void showHistory() {
        Listadapter = new ArrayAdapter<String>(SearchActivity.this, R.layout.item_lishisousuo, R.id.tv, ListStr);
        lv.setAdapter(Listadapter);
        lv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                etSousuo.setText(ListStr[position]);

                etSousuo.setSelection(etSousuo.getText().length());

                ArrayList<String> list = (ArrayList<String>) prefs.getObject("SP_LIST_LISHILIJU");
                if (list == null) {
                    list = new ArrayList<String>();
                    list.add(etSousuo.getText().toString());
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).equals(etSousuo.getText().toString())) {
                            break;
                        }
                        if (i == list.size() - 1) {
                            list.add(etSousuo.getText().toString());
                        }

                    }
                }

                prefs.putObject(list, "SP_LIST_LISHILIJU");

                Intent intent = new Intent(SearchActivity.this, JieGuoActivity.class);
                intent.putExtra("key", etSousuo.getText().toString());
                if (isJieguo) {
                    setResult(1111, intent);
                    finish();
                } else {
                    startActivity(intent);
                }
            }
        });
    }

    void showSuggestions() {
        // SearchStr is rebuilt from the latest zsBeans, using each ZLTITLE, so row positions line
        // up with the reply in the order received.
        SearchStr = new String[zsBeans.size()];
        for (int i = 0; i < zsBeans.size(); i++) {
            SearchStr[i] = zsBeans.get(i).getZLTITLE();
        }
        Searchadapter = new ArrayAdapter<String>(SearchActivity.this, R.layout.item_lishisousuo, R.id.tv, SearchStr);
        lvSearch.setAdapter(Searchadapter);
        lvSearch.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                ArrayList<String> list = (ArrayList<String>) prefs.getObject("SP_LIST_LISHILIJU");
                if (list == null) {
                    list = new ArrayList<String>();
                    list.add(SearchStr[position]);
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).equals(SearchStr[position])) {
                            break;
                        }
                        if (i == list.size() - 1) {
                            list.add(SearchStr[position]);
                        }
                    }
                }

                prefs.putObject(list, "SP_LIST_LISHILIJU");

                Intent intent = new Intent(SearchActivity.this, JieGuoActivity.class);
                intent.putExtra("key", SearchStr[position]);
                if (isJieguo) {
                    setResult(1111, intent);
                    finish();
                } else {
                    startActivity(intent);
                }

            }
        });
    }

    void showHotWords() {
        final ArrayList<TextView> rmTextlist = new ArrayList<TextView>();
        rmTextlist.add(findViewById(R.id.rm1));
        rmTextlist.add(findViewById(R.id.rm2));
        rmTextlist.add(findViewById(R.id.rm3));
        rmTextlist.add(findViewById(R.id.rm4));
        rmTextlist.add(findViewById(R.id.rm5));
        rmTextlist.add(findViewById(R.id.rm6));

        // Bean i fills the slot at index i of rmTextlist (rm1 for the first bean, rm2 for the
        // second, and so on). Slots with no matching bean keep their layout text and get no
        // listener.
        for (int i = 0; i < reBeans.size(); i++) {
            rmTextlist.get(i).setText(reBeans.get(i).getRdcname());
            rmTextlist.get(i).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The handler reads the tapped view's own text, so each slot searches for
                    // exactly what it shows. Setting the box also fires a suggestion request.
                    etSousuo.setText(((TextView) v).getText());

                    etSousuo.setSelection(etSousuo.getText().length());

                    ArrayList<String> list = (ArrayList<String>) prefs.getObject("SP_LIST_LISHILIJU");
                    if (list == null) {
                        list = new ArrayList<String>();
                        list.add(etSousuo.getText().toString());
                    } else {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).equals(etSousuo.getText().toString())) {
                                break;
                            }
                            if (i == list.size() - 1) {
                                list.add(etSousuo.getText().toString());
                            }

                        }
                    }

                    prefs.putObject(list, "SP_LIST_LISHILIJU");

                    Intent intent = new Intent(SearchActivity.this, JieGuoActivity.class);
                    intent.putExtra("key", etSousuo.getText().toString());
                    if (isJieguo) {
                        setResult(1111, intent);
                        finish();
                    } else {
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public void onSuccess(String url, String result) {

        Gson gson = new Gson();

        // Replies are told apart only by the url they were sent to.
        if (url.equals(AppConstants.hotSearchUrl)) {
            BaseBean<ArrayList<ReMenBean>> retBean = gson.fromJson(result,
                    new TypeToken<BaseBean<ArrayList<ReMenBean>>>() {
                    }.getType());

            // Only code "1" updates the hot words; any other code leaves the slots as they were.
            if (retBean.getCode().equals("1")) {
                reBeans = retBean.getData();

                // 显示热门搜索
                showHotWords();
            }
        } else if (url.equals(AppConstants.keySearchUrl)) {
            BaseBean<ArrayList<ZSBean>> retBean = gson.fromJson(result,
                    new TypeToken<BaseBean<ArrayList<ZSBean>>>() {
                    }.getType());

            // A reply that comes after the box was emptied is not shown.
            if (retBean.getCode().equals("1") && etSousuo.getText().length() > 0) {
                llSousuo.setVisibility(View.VISIBLE);

                // zsBeans is replaced before showSuggestions rebuilds SearchStr from it, so rows
                // and data stay in step.
                zsBeans = retBean.getData();

                // 显示联想结果
                showSuggestions();
            } else {
                // A non-"1" suggestion reply, or one for an emptied box, hides the panel, even when
                // earlier suggestions were on screen.
                llSousuo.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void onFailure(String url, String msg) {
        // A failure for either url only passes the message to logout; the screen itself does not
        // change.
        logout(msg);
    }

    @Override
    public void onError(String url, VolleyError arg1) {

    }

}

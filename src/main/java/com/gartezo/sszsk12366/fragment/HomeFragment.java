/*
 * Builds the home screen: a search bar, a region picker, two lists of up to ten items (hot and
 * latest) and up to three hot search tags. Setup follows the fragment lifecycle. onAttach keeps
 * the activity, onCreateView inflates and finds the views, and onActivityCreated creates one
 * HttpHelper and fires all three requests. Every reply reaches the single ResponseListener in
 * createRequest, which tells them apart by URL, binds the data and stores the page number the
 * server reports. A failure reply from any request clears the login and opens the login screen.
 */
package com.gartezo.sszsk12366.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartezo.sszsk12366.MyListView;
import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.activity.GaoJiSearchActivity;
import com.gartezo.sszsk12366.activity.JieGuoActivity;
import com.gartezo.sszsk12366.activity.LoginActivity;
import com.gartezo.sszsk12366.activity.QuYuActivity;
import com.gartezo.sszsk12366.activity.SearchActivity;
import com.gartezo.sszsk12366.activity.XiangQingActivity;
import com.gartezo.sszsk12366.bean.BaseBean;
import com.gartezo.sszsk12366.bean.ReMenBean;
import com.gartezo.sszsk12366.bean.ZSBean;
import com.gartezo.sszsk12366.listener.ResponseListener;
import com.gartezo.sszsk12366.network.AppConstants;
import com.gartezo.sszsk12366.network.CommonUtils;
import com.gartezo.sszsk12366.network.HttpHelper;
import com.gartezo.sszsk12366.network.PrefsHelper;
import com.gartezo.sszsk12366.network.SessionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private TextView searchText, regionText, advancedText;
    private MyListView hotListView, latestListView;
    private LinearLayout searchLayout, hotTagsLayout;
    private TextView changeHotButton, changeLatestButton;
    /**
     * Both page counters start at 1 and go up by one on each change tap. Each reply then
     * overwrites them with the server's cupage.
     */
    private int hotPage = 1;
    private int latestPage = 1;
    /**
     * Sent as the page size. The bind methods also show at most 10 rows.
     */
    private int pageSize = 10;
    HttpHelper request;
    private Activity hostActivity;
    private PrefsHelper prefs;
    ArrayList<ZSBean> hotList;
    ArrayList<ZSBean> latestList;
    private ScrollView scrollView;
    /**
     * Null until a region is chosen in QuYuActivity. Because "" + null is the text null, the first
     * loads send null as xzqh.
     */
    String districtCode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params from the XML are not applied.
        rootView = inflater.inflate(R.layout.frag_home, null);
        initViews();
        // Runs after initViews and resizes the view with id t inside rootView.
        adjustTallTitleBarHeight(rootView, getActivity());
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The helper needs hostActivity from onAttach and the views from onCreateView, so it is
        // created here, after both.
        createRequest();
        initData();
    }

    private void initViews() {
        searchText = rootView.findViewById(R.id.tv_search);
        regionText = rootView.findViewById(R.id.tv_dd);
        regionText.setOnClickListener(this);
        advancedText = rootView.findViewById(R.id.tv_gaoji);
        searchLayout = rootView.findViewById(R.id.ll_search);
        scrollView=rootView.findViewById(R.id.sv);
        searchLayout.setOnClickListener(this);
        advancedText.setOnClickListener(this);
        hotTagsLayout = rootView.findViewById(R.id.ll_heng);
        hotListView = rootView.findViewById(R.id.lv1);
        latestListView = rootView.findViewById(R.id.lv2);
        changeHotButton = rootView.findViewById(R.id.tv_huanyipi1);
        changeLatestButton = rootView.findViewById(R.id.tv_huanyipi2);
        changeHotButton.setOnClickListener(this);
        changeLatestButton.setOnClickListener(this);
        prefs = new PrefsHelper(getContext());
    }

    private void initData() {
        // The three requests run at once, and their replies can come back in any order. Each reply
        // is handled by its URL in the createRequest listener.
        loadLatestList();
        loadHotList();
        loadTags();
        // Reads hotList at tap time, so it sends the list from the most recent reply. The position
        // matches an index in that list because the rows are built from the same list in order.
        AdapterView.OnItemClickListener hotListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), XiangQingActivity.class);
                intent.putExtra("data", hotList);
                intent.putExtra("zhishi", "redian");
                intent.putExtra("num", position);
                startActivity(intent);
            }
        };
        AdapterView.OnItemClickListener latestListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getContext(), XiangQingActivity.class);
                intent.putExtra("data", latestList);
                intent.putExtra("zhishi", "zuixin");
                intent.putExtra("num", position);
                startActivity(intent);
            }
        };
        hotListView.setOnItemClickListener(hotListener);
        latestListView.setOnItemClickListener(latestListener);
        // Shows the saved full region name, or 全国 when none is saved. Only the label is restored
        // here; districtCode stays null until a new pick.
        regionText.setText(prefs.getString("SP_XZQHQC", "全国"));
    }

    private void loadTags() {
        Map<String, String> params = new HashMap<>();
        // Uses latestPage as the page index for tags, so the tag page follows the latest list's
        // page.
        params.put("pageIndex", "" + latestPage);
        params.put("pageSize", "" + pageSize);
        request.request(AppConstants.hotSearchUrl, params);
    }

    private void loadLatestList() {
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", "" + latestPage);
        params.put("pageSize", "" + pageSize);
        params.put("xzqh", "" + districtCode);
        request.request(AppConstants.onlineZsUrl, params);
    }

    private void loadHotList() {
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", "" + hotPage);
        params.put("pageSize", "" + pageSize);
        params.put("xzqh", "" + districtCode);
        request.request(AppConstants.hotZsUrl, params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 33 is the request code used when opening QuYuActivity in onClick. A cancelled pick
        // changes nothing.
        if (requestCode == 33 && resultCode == Activity.RESULT_OK) {
            regionText.setText(prefs.getString("SP_XZQHQC", ""));
            districtCode=prefs.getString("SP_XZQHBM","");
            // Both pages reset to 1 so the new region starts at its first page. Tags are not
            // reloaded.
            hotPage=1;
            latestPage=1;
            loadHotList();
            loadLatestList();
            scrollView.scrollTo(0,0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search:
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;
            case R.id.tv_dd:
                startActivityForResult(new Intent(getContext(), QuYuActivity.class), 33);
                break;
            case R.id.tv_gaoji:
                startActivity(new Intent(getContext(), GaoJiSearchActivity.class));
                break;
            case R.id.tv_huanyipi1:
                // The button stays disabled until a hotZsUrl reply, or any error not from
                // zsDetailUrl, re-enables it, so quick taps cannot skip pages.
                changeHotButton.setClickable(false);
                Log.d("*******", "huanyipi");
                // Picks the next page for this request; the reply's cupage then replaces it.
                hotPage++;
                loadHotList();
                break;
            case R.id.tv_huanyipi2:
                changeLatestButton.setClickable(false);
                latestPage++;
                loadLatestList();
                break;
        }
    }

    /**
     * Builds at most 10 rows even if the server sends more. Each row map also carries its ZSBean
     * under data, which is not in from and so is not shown.
     */
    void bindHotList(ArrayList<ZSBean> zsBeans) {
        String[] from = {"biaoti", "shijian", "dianji", "riqi"};
        int[] to = {R.id.tv_title, R.id.tv_time, R.id.tv_dianji, R.id.tv_riqi};
        ArrayList<Map<String, Object>> items = new ArrayList<>();
        for (int i = 0; i < 10 && zsBeans.size() > i; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("biaoti", zsBeans.get(i).getZLTITLE());
            if (CommonUtils.isNotEmpty(zsBeans.get(i).getZLFBRQ())) {
                // substring(0, length) keeps the whole date string. Without a date the key is
                // absent, and SimpleAdapter leaves the time view empty.
                item.put("shijian", zsBeans.get(i).getZLFBRQ().substring(0, zsBeans.get(i).getZLFBRQ().length()));
            }
            if (CommonUtils.isNotEmpty(zsBeans.get(i).getZLWFID())) {
                item.put("dianji", zsBeans.get(i).getZLWFID());
            } else {
                // Items without ZLWFID show 0 in the dianji view.
                item.put("dianji", "0");
            }

            item.put("riqi", "发布日期：");
            item.put("data", zsBeans.get(i));
            items.add(item);
        }
        SimpleAdapter adapter = new SimpleAdapter(getContext(), items, R.layout.item_zs, from, to);
        hotListView.setAdapter(adapter);
    }

    /**
     * Builds rows exactly as bindHotList does, but for the latest list view.
     */
    void bindLatestList(ArrayList<ZSBean> zsBeans) {
        String[] from = {"biaoti", "shijian", "dianji", "riqi"};
        int[] to = {R.id.tv_title, R.id.tv_time, R.id.tv_dianji, R.id.tv_riqi};
        ArrayList<Map<String, Object>> items = new ArrayList<>();
        for (int i = 0; i < 10 && zsBeans.size() > i; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("biaoti", zsBeans.get(i).getZLTITLE());
            if (CommonUtils.isNotEmpty(zsBeans.get(i).getZLFBRQ())) {
                item.put("shijian", zsBeans.get(i).getZLFBRQ().substring(0, zsBeans.get(i).getZLFBRQ().length()));
            }
            if (CommonUtils.isNotEmpty(zsBeans.get(i).getZLWFID())) {
                item.put("dianji", zsBeans.get(i).getZLWFID());
            } else {
                item.put("dianji", "0");
            }
            item.put("riqi", "发布日期：");
            item.put("data", zsBeans.get(i));
            items.add(item);
        }
        SimpleAdapter adapter = new SimpleAdapter(getContext(), items, R.layout.item_zs, from, to);
        latestListView.setAdapter(adapter);
    }

    /**
     * Fills the first three children of hotTagsLayout, which must be TextViews and at least as
     * many as the tags shown. With fewer than three tags, the remaining children keep their layout
     * text.
     */
    void bindTags(ArrayList<ReMenBean> reMenBeans) {
        for (int i = 0; i < reMenBeans.size(); i++) {
            if (i == 3) {
                break;
            }
            TextView textView = (TextView) hotTagsLayout.getChildAt(i);
            textView.setText(reMenBeans.get(i).getRdcname());
            // The name is stored as the view's tag, so the click handler reads it from the clicked
            // view rather than from the loop index.
            textView.setTag(reMenBeans.get(i).getRdcname());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), JieGuoActivity.class);
                    intent.putExtra("key", (String) v.getTag());
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, since createRequest builds the helper with it.
        hostActivity = (Activity) context;
    }

    void createRequest() {
        request = new HttpHelper(hostActivity, new ResponseListener() {
            @Override
            public void onSuccess(String url, String response) {
                // URLs are matched against the AppConstants values to pick a branch. A reply from
                // any other URL is dropped.
                if (url.equals(AppConstants.onlineZsUrl)) {
                    // Re-enabled before parsing, so the button works again even when the data
                    // comes back null.
                    changeLatestButton.setClickable(true);
                    Gson gson = new Gson();
                    BaseBean<ArrayList<ZSBean>> baseBean = gson.fromJson(response, new TypeToken<BaseBean<ArrayList<ZSBean>>>() {
                    }.getType());
                    latestList = baseBean.getData();
                    // The server's cupage replaces the local counter, so the next tap asks for the
                    // page after the one the server says it sent.
                    latestPage = baseBean.getCupage();
                    // Null data leaves the previous rows on screen.
                    if (latestList == null) {
                        return;
                    }
                    bindLatestList(latestList);
                } else if (url.equals(AppConstants.hotZsUrl)) {
                    changeHotButton.setClickable(true);
                    Log.d("*****", "asfasdf");
                    Gson gson = new Gson();
                    BaseBean<ArrayList<ZSBean>> myBaseBean = gson.fromJson(response, new TypeToken<BaseBean<ArrayList<ZSBean>>>() {
                    }.getType());
                    hotList = myBaseBean.getData();
                    hotPage = myBaseBean.getCupage();
                    if (hotList == null) {
                        return;
                    }
                    bindHotList(hotList);
                } else if (url.equals(AppConstants.hotSearchUrl)) {
                    final Gson gson = new Gson();
                    BaseBean<ArrayList<ReMenBean>> baseBean = gson.fromJson(response, new TypeToken<BaseBean<ArrayList<ReMenBean>>>() {
                    }.getType());
                    // Tags are bound only when the code is "1"; the list branches do not check the
                    // code.
                    if (baseBean.getCode().equals("1")) {
                        bindTags(baseBean.getData());
                    }
                }
            }


            @Override
            public void onError(String url, VolleyError error) {
                // Only a failed detail request shows a toast. Any other error re-enables both
                // change buttons, since the URL is not used to tell which list failed.
                if (url.equals(AppConstants.zsDetailUrl)) {
                    Toast.makeText(getContext(), "无法打开", Toast.LENGTH_SHORT).show();
                } else {
                    changeHotButton.setClickable(true);
                    changeLatestButton.setClickable(true);
                }
            }

            @Override
            public void onFailure(String url, String responseJson) {
                // For whichever request failed, this clears the stored login, removes the JPush
                // tags and alias, stops push and clears the session before opening LoginActivity.
                prefs.remove("SP_USER_ID");
                prefs.remove("SP_USER_NAME");
                prefs.remove("SP_USER_MM");
                prefs.remove("SP_USER_YHMC");
                prefs.remove("SP_USER");
                prefs.put("IS_LOGIN", false);

                JPushInterface.cleanTags(getContext(), 1234);
                JPushInterface.deleteAlias(getContext(), 1234);
                JPushInterface.stopPush(getContext());

                SessionUtils.clearSession();
                startActivity(new Intent(getContext(), LoginActivity.class));
            }
        });
    }

    /**
     * Needs onCreateView and onActivityCreated to have run, because it uses scrollView and the
     * request helper. It keeps the current districtCode and reloads only the two lists.
     */
    public void refresh() {
        hotPage = 1;
        latestPage = 1;
        loadHotList();
        loadLatestList();
        scrollView.scrollTo(0,0);
    }
}

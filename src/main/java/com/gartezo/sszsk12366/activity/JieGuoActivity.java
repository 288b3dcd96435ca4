/*
 * Shows policy search results in a paged, pull-to-refresh list and runs the search again whenever
 * the user changes the column tab, sub-type, sort order or query. Every query goes through
 * requestResultList, which folds the shared state (categoryFlag, subType, sortField, sortOrder,
 * page) into the one requestParams map and sends it to either the full-text URL or the
 * advanced-search URL held in requestUrl. Replies arrive in onSuccess, which tells a result page
 * from a column catalog by its URL; a catalog with sub-types opens a dropdown, and the choice made
 * there triggers another result request. Tab order is edited in a dialog, saved in preferences and
 * rebuilt by initTabs, and the search and advanced-search pages send new queries back through
 * onActivityResult.
 */
package com.gartezo.sszsk12366.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.network.PrefsHelper;
import com.gartezo.sszsk12366.network.CommonUtils;
import com.gartezo.sszsk12366.network.AppConstants;
import com.gartezo.sszsk12366.network.TabLayoutHelper;
import com.gartezo.sszsk12366.network.HttpHelper;
import com.gartezo.sszsk12366.adapter.PolicyAdapter;
import com.gartezo.sszsk12366.bean.BaseBean;
import com.gartezo.sszsk12366.bean.MuLuBean;
import com.gartezo.sszsk12366.bean.ShouCangBean;
import com.gartezo.sszsk12366.bean.User;
import com.gartezo.sszsk12366.bean.ZSBean;
import com.gartezo.sszsk12366.dialog.FavoriteListDialog;
import com.gartezo.sszsk12366.dialog.ChapterDropdownDialog;
import com.gartezo.sszsk12366.listener.ResponseListener;
import com.gartezo.sszsk12366.listener.ShouCangListener;
import com.gartezo.sszsk12366.listener.TabClickListener;
import com.gartezo.sszsk12366.listener.TextCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//搜索结果
public class JieGuoActivity extends BaseActivity implements View.OnClickListener, ShouCangListener, ResponseListener {

    private TextView tvAdvancedSearch;//高级搜索
    private ImageView imgBack;
    private ImageView imgManage;
    private LinearLayout llHeng;
    private LinearLayout emptyView;
    private RecyclerView resultRecycler;
    private RefreshLayout refreshLayout;
    private LinearLayout llDefaultSort;
    private LinearLayout llQueryCount;
    private LinearLayout llPublishDate;
    private PolicyAdapter resultAdapter;

    /**
     * Backing list shared with every PolicyAdapter built here; it is cleared and refilled on a
     * fresh load and appended to on load-more.
     */
    private ArrayList<ZSBean> resultList = new ArrayList<>();

    private TextView tvSearch; //搜索框,显示文字
    private PrefsHelper prefs;

    String keyword; // 搜索文字
    User currentUser;

    HttpHelper httpRequester;//网络请求
    /**
     * The layout handed to the last refresh or load-more callback; it stays null until the first
     * swipe, which is why the two finish helpers check it.
     */
    RefreshLayout refresher;

    /**
     * Tabs shown across the top, in display order, so a tab position is an index into this list;
     * restored from preferences or filled with defaults in initViews.
     */
    ArrayList<ShouCangBean> columnList;//栏目数据

    /**
     * Id of the selected column; "-1" is the all-columns tab, and it also clears subType on each
     * result request.
     */
    String categoryFlag = "-1";//栏目标识
    FavoriteListDialog columnDialog;//收藏栏目编辑弹框

    String sortField = "";// 排序样式的字段名
    String sortOrder = "desc";//排序的方式(升序还是降序)
    /**
     * Page number sent to the server, starting at 1; refresh, sort changes, catalog replies and
     * new queries set it back to 1, and load-more adds one.
     */
    int page = 1;// 页面数,当前是第几页
    int pageSize = 10;// 每页的数量
    String requestUrl;// 请求网络的url链接
    /**
     * Read in onSuccess to decide whether the returned page is added to resultList or replaces it.
     */
    boolean loadingMore = false;// 是否加载更多
    //检索请求的参数
    Map<String, String> requestParams = new HashMap<>();
    /**
     * Sort button pressed last (1 default, 2 query count, 3 publish date); pressing the same
     * button again flips sortOrder instead of resetting it.
     */
    int lastSortType = 1;// 上次的排序样式，默认为1，即默认排序
    String subType = "";// 大类下面的小类，没有小类的时候为空
    /**
     * Screen y of the bottom of the last tapped tab, used to place the sub-type dropdown below it.
     */
    int anchorY;
    ChapterDropdownDialog subTypeDialog;//小类弹框
    int selectedTabIndex = 0;//横向布局上选择的栏目下标

    @Override
                protected int getLayoutId() {
        return R.layout.act_sousuojieguo;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        keyword = intent.getStringExtra("key");
        // A non-empty "key" extra means a plain keyword search; otherwise the extras carry the
        // advanced-search form, and its title also becomes the keyword shown in the box and passed
        // to each PolicyAdapter.
        if (CommonUtils.isNotEmpty(keyword)) {
            requestUrl = AppConstants.fullTextUrl;
            requestParams = new HashMap<>();
            requestParams.put("keywords", keyword);//设置关键字
            tvSearch.setText(keyword);
        } else {
            requestUrl = AppConstants.advancedSearchUrl;
            keyword = intent.getStringExtra("title");
            requestParams = new HashMap<>();
            requestParams.put("keywords", intent.getStringExtra("title"));
            requestParams.put("title", intent.getStringExtra("title"));
            requestParams.put("docNumber", intent.getStringExtra("docNumber"));
            requestParams.put("publicDateKssj", intent.getStringExtra("publicDateKssj"));
            requestParams.put("publicDateJssj", intent.getStringExtra("publicDateJssj"));
            requestParams.put("content", intent.getStringExtra("content"));
            requestParams.put("whetherEffective", intent.getStringExtra("whetherEffective"));
            requestParams.put("whetherPublic", intent.getStringExtra("whetherPublic"));
            if (CommonUtils.isNotEmpty(intent.getStringExtra("title"))) {
                tvSearch.setText(intent.getStringExtra("title"));
            }
        }
        // The first request uses the field defaults: column "-1", page 1, an empty sortField and
        // desc order.
        requestResultList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Puts keyword back in the search box each time the screen starts, so the box matches the
        // query behind the current list.
        tvSearch.setText(keyword);
    }

    /**
     * 加载更多数据完成,没有更多数据
     */
    void finishLoadMoreWithNoMoreData() {
        if (refresher != null) {
            refresher.setNoMoreData(true);
        }
    }

    /**
     * 加载更多数据完成
     */
    void finishLoadMore() {
        if (refresher != null) {
            refresher.setNoMoreData(false);
        }
    }

    /**
     * Refresh goes back to page 1 and replaces the list; load-more asks for the next page and
     * appends it. The callback's layout is kept in refresher so onSuccess can set or clear its
     * no-more-data state.
     */
    private void setRefreshListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            // 进行刷新
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresher = refreshlayout;
                page = 1;
                loadingMore = false;
                requestResultList();
                // The refresh indicator is closed as soon as the request has been handed to
                // httpRequester; the list itself changes in onSuccess.
                refresher.finishRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            // 进行加载更多
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refresher = refreshlayout;
                page += 1;
                loadingMore = true;
                requestResultList();
                refresher.finishLoadMore();
            }
        });
    }

    @Override
    protected void initViews() {
        // initData writes to tvSearch, so it relies on the view lookups here having run first.
        llDefaultSort = findViewById(R.id.ll_morenpaixu);
        llQueryCount = findViewById(R.id.ll_chaxuncishu);
        llPublishDate = findViewById(R.id.ll_fabushijian);
        llDefaultSort.setOnClickListener(this);
        llQueryCount.setOnClickListener(this);
        llPublishDate.setOnClickListener(this);
        tvSearch = findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);
        tvAdvancedSearch = findViewById(R.id.tv_gaoji);
        tvAdvancedSearch.setOnClickListener(this);
        imgBack = findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        llHeng = findViewById(R.id.ll_heng);
        imgManage = findViewById(R.id.img_guanli);
        imgManage.setOnClickListener(this);
        resultRecycler = findViewById(R.id.rv);
        refreshLayout = findViewById(R.id.refreshLayout);
        emptyView = findViewById(R.id.ll_img);
        prefs = new PrefsHelper(this);

        // 获取栏目
        columnList = (ArrayList<ShouCangBean>) prefs.getObject("SP_JIEGUO_HENG");
        // 获取用户数据，
        currentUser = (User) prefs.getObject("SP_USER");
        //初始化栏目
        if (columnList == null) {
            // 没有保存过栏目时使用默认栏目
            columnList = new ArrayList<>();
            // Default tab ids are the categoryFlag values the requests send; "-1" is the
            // all-columns tab.
            columnList.add(new ShouCangBean("-1", "全部"));
            columnList.add(new ShouCangBean("1", "税收法规"));
            columnList.add(new ShouCangBean("2", "问题解答"));
            columnList.add(new ShouCangBean("3", "办税流程"));
            columnList.add(new ShouCangBean("4", "业务专题"));
            columnList.add(new ShouCangBean("6", "相关法规"));
        }
        initTabs();// 顶部栏目的数据

        // The activity is passed as both context and ResponseListener, so every request sent
        // through httpRequester reports back to onSuccess, onFailure or onError here.
        httpRequester = new HttpHelper(this, this);
        setRefreshListeners();		
    }
    //顶部栏目的初始化
    private void initTabs() {
        // Labels are built in columnList order, which keeps tab positions and columnList indices
        // aligned for the click handler.
        String[] tabs = new String[columnList.size()];
        for (int i = 0; i < columnList.size(); i++) {
            tabs[i] = columnList.get(i).getScmlmc();
        }
        // 获取屏幕密度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Old tabs are removed first, because this runs again after tab edits and after an
        // advanced search returns.
        llHeng.removeAllViews();
        llHeng = TabLayoutHelper.addTabs(this, llHeng, tabs, dm.density, new TabClickListener() {
            @Override
            public void onTabClick(TextView textView, int position) {
            	// 设置栏目标识，有小类型时弹框选择，无小类型时直接显示数据。
                categoryFlag = columnList.get(position).getScmlbh();
                // The click records the column, asks for its catalog to see whether it has
                // sub-types, and remembers where the tab sits on screen.
                selectedTabIndex = position;
                // 请求栏目目录，判断栏目有无小类型
                requestCatalog();

                //记住栏目的位置，小类弹框显示在它下方
                int[] location = new int[2];
                textView.getLocationOnScreen(location);
                // anchorY must be set before the catalog reply is handled, since onSuccess reads
                // it when it opens the sub-type dropdown.
                anchorY = location[1] + textView.getBottom();
            }
        },selectedTabIndex);
    }
    
    void requestCatalog() {
        // Both branches send the column flag and the id of the user stored under SP_USER; the
        // all-columns tab goes through request and every other tab through requestJson.
        // currentUser must be present in preferences, because getYhId is called on it.
        if (categoryFlag.equals("-1")) {
            HashMap<String, String> params = new HashMap<>();
            params.put("zlflag", categoryFlag);// 栏目标志
            params.put("yhid", currentUser.getYhId());
            httpRequester.request(AppConstants.catalogUrl, params);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("zlflag", categoryFlag);
            params.put("yhid", currentUser.getYhId());
            httpRequester.requestJson(AppConstants.catalogUrl, params,true);
        }
    }	
	
    // 请求网络数据
    void requestResultList() {
        // 全文检索和高级检索的栏目参数名不同
        if (requestUrl.equals(AppConstants.fullTextUrl)){
            // The two search URLs name the column parameter differently: zlflag for full text,
            // flag for advanced search.
            requestParams.put("zlflag", "" + categoryFlag);// 设置栏目项的分类id
        }else if (requestUrl.equals(AppConstants.advancedSearchUrl)){
            requestParams.put("flag", "" + categoryFlag);
        }

        //如果选择全部，那么请求设子分类为空
        if ("-1".equals(categoryFlag)) {
            subType = "";
        }
        // 栏目1的发布时间字段名为ZLBFRQ
        if (sortField.equals("ZLFBRQ")) {
            // Example: a full-text search on tab "1", sorted by publish date descending on page 2,
            // sends zlflag=1, sortField=ZLBFRQ, order=desc, page=2, pageSize=10 and an empty
            // zltype.
            if (categoryFlag.equals("1")) {
                requestParams.put("sortField", "ZLBFRQ");
            } else {
                requestParams.put("sortField", "ZLFBRQ");
            }
        } else {
            requestParams.put("sortField", sortField);
        }
        requestParams.put("order", sortOrder);
        requestParams.put("page", "" + page);
        requestParams.put("pageSize", "" + pageSize);
        if (requestUrl.equals(AppConstants.fullTextUrl)){
            requestParams.put("zltype",subType);
        }else if (requestUrl.equals(AppConstants.advancedSearchUrl)){
            requestParams.put("type",subType);
            // Advanced searches always send an empty keywords value, overwriting what initData or
            // onActivityResult put there; the title field carries the text instead.
            requestParams.put("keywords","");
        }
        // 请求网络
        httpRequester.requestJson(requestUrl, requestParams,true);
    }

    @Override
    public void onSuccess(String url, String response) {
        Gson gson = new Gson();
        // 检索返回的数据
        if (url.equals(requestUrl)) {
            if (subTypeDialog != null) {
                // Closes the sub-type dropdown once results for the chosen sub-type arrive.
                subTypeDialog.cancel();
            }
            BaseBean<ArrayList<ZSBean>> infoItemBean;
            infoItemBean = gson.fromJson(response, new TypeToken<BaseBean<ArrayList<ZSBean>>>() {
            }.getType());
            // Code "1" marks success; any other code only shows a toast and leaves the list as it
            // was.
            if (infoItemBean.getCode().equals("1")) {
                ArrayList<ZSBean> jsonList = infoItemBean.getData();//数据
                if (loadingMore) {
                    resultList.addAll(jsonList);
                    // The adapter can still be null here when load-more comes before any first
                    // page has been shown.
                    if (resultAdapter != null) {
                        resultAdapter.notifyDataSetChanged();
                    } else {
                        resultAdapter = new PolicyAdapter(this, resultList,keyword,categoryFlag);
                        resultRecycler.setLayoutManager(new LinearLayoutManager(this));
                        resultRecycler.setAdapter(resultAdapter);
                    }

                    // An empty page sets no-more-data so the footer stops loading more; a
                    // non-empty page clears that flag again.
                    if (jsonList.size() <= 0) {
                        //没有新数据了
                        finishLoadMoreWithNoMoreData();
                    } else {
                        //加载更多结束
                        finishLoadMore();
                        emptyView.setVisibility(View.GONE);
                    }
                } else {
                    // 刷新或者是第一次加载
                    finishLoadMore();
                    if (jsonList.size() <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                    resultList.clear();
                    resultList.addAll(jsonList);
                    // A new adapter is made on each fresh load so it receives the current keyword
                    // and categoryFlag.
                    resultAdapter = new PolicyAdapter(this, resultList,keyword,categoryFlag);
                    resultRecycler.setLayoutManager(new LinearLayoutManager(this));
                    resultRecycler.setAdapter(resultAdapter);

                }
            } else {
                Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        } else if (url.equals(AppConstants.catalogUrl)) {
            MuLuBean muLuBean = gson.fromJson(response, new TypeToken<MuLuBean>() {
            }.getType());
            if (muLuBean.getCode().equals("1")) {
                // A catalog reply always leads to a fresh first page, either straight away or
                // after a sub-type is picked.
                page = 1;
                loadingMore = false;
                // 判断有无小类
                if (muLuBean.getData() == null || muLuBean.getData().size() <= 0 || muLuBean.getData().get(0) == null || muLuBean.getData().get(0).size() <= 1) {
                    subType = "";
                    //如果没有子栏目类型，直接请求资讯列表
                    requestResultList();
                } else {
                    // The dropdown opens at anchorY with the current subType preselected; picking
                    // an entry stores it and reloads page 1 for that sub-type.
                    subTypeDialog = new ChapterDropdownDialog(this, anchorY,
                            subType, muLuBean.getData().get(0),
                            new TextCallback() {
                                @Override
                                public void onTextReceived(String string) {
                                    subType = string;
                                    requestResultList();
                                }
                            });
                    subTypeDialog.show();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Advanced search returned (request and result code 2222): every column, paging and sort
        // choice goes back to its default before the new form values are sent.
        if ((requestCode == 2222) && (resultCode == 2222)) {
            categoryFlag = "-1";
            sortField = "";
            sortOrder = "desc";
            page = 1;
            pageSize = 10;
            selectedTabIndex = 0;
            // lastSortType is set to 0 so that switchSortTab(1) takes its fresh-selection branch
            // and sets desc; if it were left at 1, the call would flip desc to asc.
            lastSortType = 0;
            switchSortTab(1);//切换到默认排序（降序）
            // Rebuilds the tabs so the highlight moves back to index 0.
            initTabs();
            if (CommonUtils.isNotEmptyObject(resultList)) {
                resultList.clear();
            }
            requestUrl = AppConstants.advancedSearchUrl;
            // The same map is reused; requestResultList rewrites the column, sort, paging and
            // sub-type keys, and replaces the keywords value put here with an empty string.
            requestParams.put("keywords", data.getStringExtra("title"));
            requestParams.put("title", data.getStringExtra("title"));
            requestParams.put("docNumber", data.getStringExtra("docNumber"));
            requestParams.put("publicDateKssj", data.getStringExtra("publicDateKssj"));
            requestParams.put("publicDateJssj", data.getStringExtra("publicDateJssj"));
            requestParams.put("content", data.getStringExtra("content"));
            requestParams.put("whetherEffective", data.getStringExtra("whetherEffective"));
            requestParams.put("whetherPublic", data.getStringExtra("whetherPublic"));

            if (CommonUtils.isNotEmpty(data.getStringExtra("title"))) {
                tvSearch.setText(data.getStringExtra("title"));
            }
            keyword = data.getStringExtra("title");
            requestResultList();
        } else if ((requestCode == 1111) && (resultCode == 1111)) {
            //继续搜索的操作，从第一页开始
            page = 1;
            // Query returned from SearchActivity (code 1111): only paging starts over, while the
            // column, sub-type and sort choices are kept.
            loadingMore = false;
            if (CommonUtils.isNotEmptyObject(resultList)) {
                resultList.clear();
            }
            keyword = data.getStringExtra("key");
            if (CommonUtils.isNotEmpty(keyword)) {
                requestUrl = AppConstants.fullTextUrl;
                requestParams.put("keywords", keyword);
                tvSearch.setText(keyword);
            } else {//高级检索重新设置默认值和填入的值，
                requestUrl = AppConstants.advancedSearchUrl;
                // keyword is blanked for an advanced search, so onStart and later adapters get an
                // empty keyword.
                keyword = "";
                requestParams.put("keywords", "");
                requestParams.put("title", data.getStringExtra("title"));
                requestParams.put("docNumber", data.getStringExtra("docNumber"));
                requestParams.put("publicDateKssj", data.getStringExtra("publicDateKssj"));
                requestParams.put("publicDateJssj", data.getStringExtra("publicDateJssj"));
                requestParams.put("content", data.getStringExtra("content"));
                requestParams.put("whetherEffective", data.getStringExtra("whetherEffective"));
                requestParams.put("whetherPublic", data.getStringExtra("whetherPublic"));

                if (CommonUtils.isNotEmpty(data.getStringExtra("title"))) {
                    tvSearch.setText(data.getStringExtra("title"));
                }
            }
            requestResultList();
        }
    }

    @Override
    public void onFailure(String url, String errorMsg) {
        // Failure replies are passed with the server message to the inherited logout.
        logout(errorMsg);
    }

    @Override
    public void onError(String url, VolleyError error) {

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_search://重新输入关键字，跳回到searchActivity
                // Request code 1111 is matched in onActivityResult, where the returned key or form
                // starts the search over.
                intent = new Intent(this, SearchActivity.class);
                intent.putExtra("isjieguo", true);
                startActivityForResult(intent, 1111);
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_morenpaixu:  //默认排序
                // Each sort button first updates the sort state and resets to page 1, then reloads
                // the list.
                switchSortTab(1);
                requestResultList();
                break;
            case R.id.ll_chaxuncishu:  //查询次数
                switchSortTab(2);
                requestResultList();
                break;
            case R.id.ll_fabushijian:  //发布时间
                switchSortTab(3);
                requestResultList();
                break;
            case R.id.tv_gaoji:   //高级搜索   跳到高级搜索页面GaoJiSearchActivity
                intent = new Intent(this, GaoJiSearchActivity.class);
                intent.putExtra("type", "jieguo");
                // Request code 2222 is matched in onActivityResult, which resets all filters
                // before running the returned form.
                startActivityForResult(intent, 2222);
                break;

            case R.id.img_guanli:  //展示收藏的栏目编辑
                // The dialog gets a copy of columnList, so its edits reach this activity only
                // through onCollectionChanged.
                columnDialog = new FavoriteListDialog(this, new ArrayList<>(columnList), this);
                columnDialog.show();
                break;
        }
    }

    /**
     * 选中排序方式
     *
     * @param sort
     */
    void switchSortTab(int sort) {
        // All three buttons are greyed first and then the chosen one is highlighted. Pressing the
        // button that is already active flips sortOrder; pressing a different one starts at desc.
        page = 1; //  设置数据的页数为第一页
        loadingMore = false;
        ((ImageView) findViewById(R.id.img_morenpaixu)).setImageResource(R.mipmap.rankicon1_n);
        ((ImageView) findViewById(R.id.img_chaxuncishu)).setImageResource(R.mipmap.rankicon2_n);
        ((ImageView) findViewById(R.id.img_fabushijian)).setImageResource(R.mipmap.rankicon3_n);
        ((TextView) findViewById(R.id.tv_morenpaixu)).setTextColor(Color.parseColor("#999999"));
        ((TextView) findViewById(R.id.tv_chaxuncishu)).setTextColor(Color.parseColor("#999999"));
        ((TextView) findViewById(R.id.tv_fabushijian)).setTextColor(Color.parseColor("#999999"));
        switch (sort) {
            case 1:    //默认排序
                ((ImageView) findViewById(R.id.img_morenpaixu)).setImageResource(R.mipmap.rankicon1_s);
                ((TextView) findViewById(R.id.tv_morenpaixu)).setTextColor(Color.parseColor("#0C6BCD"));
                // With the starting lastSortType of 1 and sortOrder desc, the first tap on default
                // sort changes the order to asc; its icon stays the same in both directions.
                if (lastSortType == 1) {
                    lastSortType = 1;
                    if (sortOrder.equals("desc")) {
                        sortOrder = "asc";
                    } else {
                        sortOrder = "desc";
                    }
                } else {// 点击的是默认排序，但是上次不是点击的默认排序
                    lastSortType = 1;
                    sortOrder = "desc";
                }
                sortField = "";
                break;
            case 2:    //根据查询次数排序
                ((ImageView) findViewById(R.id.img_chaxuncishu)).setImageResource(R.mipmap.rankicon2_jx);
                ((TextView) findViewById(R.id.tv_chaxuncishu)).setTextColor(Color.parseColor("#0C6BCD"));
                if (lastSortType == 2) {
                    lastSortType = 2;
                    // For this button and for publish date, the _jx icon goes with desc and the
                    // _sx icon with asc.
                    if (sortOrder.equals("desc")) {
                        sortOrder = "asc";
                        ((ImageView) findViewById(R.id.img_chaxuncishu)).setImageResource(R.mipmap.rankicon2_sx);
                    } else {
                        sortOrder = "desc";
                        ((ImageView) findViewById(R.id.img_chaxuncishu)).setImageResource(R.mipmap.rankicon2_jx);
                    }
                } else {
                    lastSortType = 2;
                    sortOrder = "desc";
                }
                sortField = "ZLWFID";
                break;
            case 3:    //根据发布时间排序
                ((ImageView) findViewById(R.id.img_fabushijian)).setImageResource(R.mipmap.rankicon3_jx);
                ((TextView) findViewById(R.id.tv_fabushijian)).setTextColor(Color.parseColor("#0C6BCD"));
                if (lastSortType == 3) {
                    lastSortType = 3;
                    if (sortOrder.equals("desc")) {
                        sortOrder = "asc";
                        ((ImageView) findViewById(R.id.img_fabushijian)).setImageResource(R.mipmap.rankicon3_sx);
                    } else {
                        sortOrder = "desc";
                        ((ImageView) findViewById(R.id.img_fabushijian)).setImageResource(R.mipmap.rankicon3_jx);
                    }
                } else {
                    lastSortType = 3;
                    sortOrder = "desc";
                }
                // Example: tapping publish date twice from default gives ZLFBRQ with desc and
                // lastSortType 3, then asc with the _sx icon. For column "1", requestResultList
                // sends this field as ZLBFRQ.
                sortField = "ZLFBRQ";
                break;
        }
    }

    // 返回的收藏夹栏目的移动，
    @Override
    public void onCollectionChanged(ArrayList<ShouCangBean> mulus) {
        // 栏目顺序改变后，找到之前选中的栏目的新下标，保持其高亮
        String lastCatId = columnList.get(selectedTabIndex).getScmlbh();
        // Finds the id of the previously selected column in the reordered list so the same column
        // stays highlighted; the loop has no break, so if an id appears twice the last match wins.
        for (int i = 0; i < mulus.size(); i++) {
            ShouCangBean muluBean = mulus.get(i);
            if (lastCatId.equals(muluBean.getScmlbh())) {
                selectedTabIndex = i;
            }
        }
        // 为当前栏目赋值收藏栏目list
        columnList = new ArrayList<>(mulus);
        // Saved under the key initViews reads, so the edited order is used the next time this
        // screen opens.
        prefs.putObject(columnList, "SP_JIEGUO_HENG");

        // Rebuilds the tab row in the new order with the updated selectedTabIndex.
        initTabs();//栏目顺序改变，重新初始化横向栏目布局
    }


}

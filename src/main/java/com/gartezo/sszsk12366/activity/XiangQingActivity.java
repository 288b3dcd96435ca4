/*
 * Shows one knowledge item fetched from the server and lets the user step to the previous or next
 * item of a list passed in the launching intent, as well as favourite, share, search the text and
 * change reading settings. initViews reads the intent, picks one of three detail URLs and sends
 * the first request. onSuccess parses the reply, keeps it in detail, renders it through
 * showDetail, refreshes the navigation bars and then asks for the item's file list, whose reply
 * toggles the more-files link. The fields position, shownPosition, startPosition and lastPosition
 * carry the navigation state between the click handlers and the network callbacks. The settings
 * button first checks the storage permission and then, on API 23 and up, the write-settings
 * permission before the settings dialog opens.
 */
package com.gartezo.sszsk12366.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.network.PrefsHelper;
import com.gartezo.sszsk12366.network.CommonUtils;
import com.gartezo.sszsk12366.network.AppConstants;
import com.gartezo.sszsk12366.network.HttpHelper;
import com.gartezo.sszsk12366.bean.BaseBean;
import com.gartezo.sszsk12366.bean.User;
import com.gartezo.sszsk12366.bean.WenJianLieBiaoBean;
import com.gartezo.sszsk12366.bean.ZSBean;
import com.gartezo.sszsk12366.bean.ZSXiangQingbean;
import com.gartezo.sszsk12366.dialog.FavoriteDialog;
import com.gartezo.sszsk12366.dialog.SettingsDialog;
import com.gartezo.sszsk12366.dialog.ShareDialog;
import com.gartezo.sszsk12366.dialog.TextSearchDialog;
import com.gartezo.sszsk12366.drawable.NameBackgroundDrawable;
import com.gartezo.sszsk12366.listener.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 政策详情
 **/
public class XiangQingActivity extends BaseActivity implements View.OnClickListener, ResponseListener {

	private ImageView backButton;
	private TextView settingsText;
	private TextView searchText;
	private TextView moreKnowledgeText;
	private TextView moreFilesText;

	private LinearLayout wenhaoLayout;
	private TextView titleText;
	private TextView timeText;
	private TextView contentText;
	/**
	 * Second copy of the content, shown inside the full-screen layer bgLargeLayout so that both
	 * views always carry the same text and size.
	 */
	private TextView contentLargeText;

	private TextView wenhaoText;
	private TextView unitText;
	private TextView validText;
	private TextView clickText;
	private TextView favoriteText;

	private RelativeLayout bgLayout;
	/**
	 * Full-screen reading layer, opened by tapping the content and closed by the close view in
	 * initViews.
	 */
	private RelativeLayout bgLargeLayout;

	private ScrollView scrollView;

	private TextView watermarkText;
	private TextView watermarkLargeText;

	private ImageView shareImage;
	private LinearLayout prevBar;
	private LinearLayout nextBar;

	/**
	 * Built at most once and shared by both permission-dialog methods, so whichever of them runs
	 * first fixes the dialog's buttons.
	 */
	AlertDialog permissionDialog;

	private PrefsHelper prefs;
	private User user;
	private HttpHelper requester;

	/**
	 * Items to navigate, read from the intent's "data" extra; stays null for types "1" and "2",
	 * where both navigation bars are disabled.
	 */
	ArrayList<ZSBean> zsList;
	/**
	 * Index of the item requested last; it moves before a reply arrives and is reset to
	 * shownPosition on an error or an empty reply.
	 */
	int position;
	// The index of the item on screen, to return to when loading another one fails.
	int shownPosition;
	/**
	 * Highest index the next bar may reach: zsList.size() - 1 for list launches and 1 for a single
	 * item.
	 */
	int lastPosition;
	/**
	 * Lowest index the previous bar may reach: 0 for list launches. It is 1 for types "1" and "2",
	 * so that position, startPosition and lastPosition are all 1 and both bars are disabled.
	 */
	int startPosition = 0;

	long lastClickTime = 0;
	/**
	 * Chooses the detail URL: empty means zsDetailUrl, "zuixin" means zsDetailZxUrl and "redian"
	 * means zsDetailRdUrl; any other value sends no request.
	 */
	String knowledgeType;

	/**
	 * Last detail that loaded; stays null until the first reply with data.
	 */
	ZSXiangQingbean detail;

	@Override
	protected void initData() {

	}

	@Override
	protected void initViews() {
		backButton = findViewById(R.id.img_back);
		backButton.setOnClickListener(this);

		settingsText = findViewById(R.id.tv_shezhi);
		settingsText.setOnClickListener(this);

		searchText = findViewById(R.id.tv_chazhao);
		searchText.setOnClickListener(this);

		moreKnowledgeText = findViewById(R.id.tv_gengduozhishi);
		moreKnowledgeText.setOnClickListener(this);

		wenhaoLayout = findViewById(R.id.ll_wenhao);

		contentText = findViewById(R.id.tv_neirong);
		contentLargeText = findViewById(R.id.tv_neirong_da);
		watermarkText = findViewById(R.id.wm_tv);
		watermarkLargeText = findViewById(R.id.wm_tv_da);
		wenhaoText = findViewById(R.id.tv_wenhao);
		unitText = findViewById(R.id.tv_danwei);

		titleText = findViewById(R.id.tv_title);
		timeText = findViewById(R.id.tv_time);
		clickText = findViewById(R.id.tv_dianji);
		validText = findViewById(R.id.tv_youxiao);
		favoriteText = findViewById(R.id.tv_shouchang);

		bgLayout = findViewById(R.id.rl_bg);
		bgLargeLayout = findViewById(R.id.rl_bg_da);
		shareImage = findViewById(R.id.img_fenxiang);
		shareImage.setOnClickListener(this);
		scrollView = findViewById(R.id.sc);

		prevBar = findViewById(R.id.ll_shangyitiao);
		nextBar = findViewById(R.id.ll_xiayitiao);

		favoriteText.setOnClickListener(this);
		prevBar.setOnClickListener(this);
		nextBar.setOnClickListener(this);

		prefs = new PrefsHelper(this);
		// May be null when nothing is stored under "SP_USER", in which case setWatermark draws no
		// watermark.
		user = (User) prefs.getObject("SP_USER");
		setWatermark();

		// When nothing has been saved yet, the defaults are index 3 into AppConstants.bgColors and
		// a size setting of 20.
		int bgIndex = prefs.getInt("SP_XIANGQING_BEIJINGYANSE", 3);
		int textSize = prefs.getInt("SP_XIANGQING_WENZIDAXIAO", 20);

		bgLayout.setBackgroundColor(AppConstants.bgColors[bgIndex]);
		bgLargeLayout.setBackgroundColor(AppConstants.bgColors[bgIndex]);

		// Maps the stored setting to sp with integer division: the default 20 gives 10 + 800/100 =
		// 18sp, and 33 gives 10 + 1320/100 = 10 + 13 = 23sp.
		int fontSizeSp = 10 + (textSize * 40 / 100);
		contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeSp);
		contentLargeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeSp);

		// Tapping the normal content opens the full-screen layer, which shows the same text in
		// contentLargeText.
		contentText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bgLargeLayout.setVisibility(View.VISIBLE);

			}
		});

		View closeButton = findViewById(R.id.asd);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bgLargeLayout.setVisibility(View.GONE);
			}
		});
		moreFilesText = findViewById(R.id.tv_chakangengduo);
		moreFilesText.setOnClickListener(this);

		// This activity is both the context and the ResponseListener, so every reply comes back to
		// onSuccess, onError or onFailure.
		requester = new HttpHelper(this, this);

		Intent intent = getIntent();
		String type = intent.getStringExtra("type");

		// Types "1" and "2" open a single item by the "code" extra. zsList stays null here, so
		// only the fixed positions keep loadCurrent from ever being reached.
		if (CommonUtils.isNotEmpty(type) && type.equals("1")) {

			//最新显示
			String code = intent.getStringExtra("code");
			position = 1;
			lastPosition = 1;
			startPosition = 1;

			Map<String, String> params = new HashMap<String, String>();
			params.put("zlcode", code);
			requester.requestJson(AppConstants.zsDetailZxUrl, params, true);
		}
		else if (CommonUtils.isNotEmpty(type) && type.equals("2")) {

			//热点显示
			String code = intent.getStringExtra("code");
			position = 1;
			lastPosition = 1;
			startPosition = 1;

			Map<String, String> params = new HashMap<String, String>();
			params.put("zlcode", code);
			requester.requestJson(AppConstants.zsDetailRdUrl, params, true);
		}
		else if (CommonUtils.isNotEmpty(type) && type.equals("222")) {

			prevBar.setVisibility(View.GONE);
			nextBar.setVisibility(View.GONE);
			favoriteText.setVisibility(View.GONE);

			// The intent must carry a non-null "data" list and a "num" inside it, or the size and
			// get calls below throw.
			zsList = (ArrayList<ZSBean>) intent.getSerializableExtra("data");
			position = intent.getIntExtra("num", 0);
			knowledgeType = intent.getStringExtra("zhishi");
			lastPosition = zsList.size() - 1;

			Map<String, String> params = new HashMap<String, String>();
			params.put("zlcode", zsList.get(position).getZLCODE());

			if (!CommonUtils.isNotEmpty(knowledgeType)) {
				shareImage.setVisibility(View.VISIBLE);
				requester.requestJson(AppConstants.zsDetailUrl, params, true);
			}
			else if (knowledgeType.equals("zuixin")) {
				shareImage.setVisibility(View.VISIBLE);
				requester.requestJson(AppConstants.zsDetailZxUrl, params, true);
			}
			else if (knowledgeType.equals("redian")) {
				shareImage.setVisibility(View.GONE);
				requester.requestJson(AppConstants.zsDetailRdUrl, params, true);
			}

		}
		else {
			// Default list mode: navigation bars stay visible and the starting index comes from
			// "num".
			zsList = (ArrayList<ZSBean>) intent.getSerializableExtra("data");
			position = intent.getIntExtra("num", 0);
			knowledgeType = intent.getStringExtra("zhishi");
			lastPosition = zsList.size() - 1;

			Map<String, String> params = new HashMap<String, String>();
			params.put("zlcode", zsList.get(position).getZLCODE());

			if (!CommonUtils.isNotEmpty(knowledgeType)) {
				shareImage.setVisibility(View.VISIBLE);
				requester.requestJson(AppConstants.zsDetailUrl, params, true);
			}
			else if (knowledgeType.equals("zuixin")) {
				shareImage.setVisibility(View.VISIBLE);
				requester.requestJson(AppConstants.zsDetailZxUrl, params, true);
			}
			else if (knowledgeType.equals("redian")) {
				shareImage.setVisibility(View.GONE);
				requester.requestJson(AppConstants.zsDetailRdUrl, params, true);
			}
		}
		// Starting equal to position means an error on the very first load leaves position
		// unchanged.
		shownPosition = position;
		// The bars match the index before the first reply too, so that without a list (types "1" and
		// "2") neither can be tapped.
		updateNavButtons();
	}

	private void setWatermark() {
		List<String> contents = new ArrayList<String>();
		// The user's name and department are drawn, with the same drawable settings, behind both
		// content layers.
		if (user != null) {
			contents.add(user.getYhMc());
			contents.add(user.getBmmc());
			watermarkText.setBackground(new NameBackgroundDrawable(this, contents, -30, 13));
			watermarkLargeText.setBackground(new NameBackgroundDrawable(this, contents, -30, 13));
		}
	}

	private void updateNavButtons() {
		// Both bars are made clickable again first, so that a bar disabled during a request is
		// re-enabled unless it now sits at a bound. Example: with five items, position 0 disables
		// only the previous bar and position 4 only the next bar.
		prevBar.setClickable(true);
		nextBar.setClickable(true);

		if (position == startPosition) {
			prevBar.setClickable(false);
			((TextView) findViewById(R.id.tv_shangyitiao)).setTextColor(Color.parseColor("#b5b5b5"));
			((ImageView) findViewById(R.id.img_shangyitiao)).setImageResource(R.mipmap.xq_toolicon1_qs);
		}
		else {
			((TextView) findViewById(R.id.tv_shangyitiao)).setTextColor(Color.parseColor("#333333"));
			((ImageView) findViewById(R.id.img_shangyitiao)).setImageResource(R.mipmap.xq_toolicon1_n);
		}

		if (position == lastPosition) {
			nextBar.setClickable(false);
			((TextView) findViewById(R.id.tv_xiayitiao)).setTextColor(Color.parseColor("#b5b5b5"));
			((ImageView) findViewById(R.id.img_xiayitiao)).setImageResource(R.mipmap.xq_toolicon2_qs);
		}
		else {
			((TextView) findViewById(R.id.tv_xiayitiao)).setTextColor(Color.parseColor("#333333"));
			((ImageView) findViewById(R.id.img_xiayitiao)).setImageResource(R.mipmap.xq_toolicon2_n);
		}
	}

	void showDetail(ZSXiangQingbean detail) {
		titleText.setText(detail.getZLTITLE());
		if (CommonUtils.isNotEmpty(detail.getZLFLAG()) && detail.getZLFLAG().equals("1")) {
			// The date view keeps characters 0 to 10 of ZLBFRQ when ZLFLAG is "1" and of ZLFBRQ
			// otherwise; both values must hold at least 11 characters or substring throws.
			timeText.setText(detail.getZLBFRQ().substring(0, 11));
		}
		else {
			timeText.setText(detail.getZLFBRQ().substring(0, 11));
		}

		//转html
		if (CommonUtils.isNotEmpty(detail.getZLCLJNR())) {
			String htmlStr = detail.getZLCLJNR();
			htmlStr = htmlStr.replace("<strong>", "").replace("</strong>", "");

			// Removes only opening anchor tags, so link text stays as plain text.
			Pattern pAd = Pattern.compile("<a[^<]*?>");
			Matcher mAd = pAd.matcher(htmlStr);
			htmlStr = mAd.replaceAll("");
			htmlStr = htmlStr.replace(("\ue004"), "　");
			// Drops a span whose inline style is display:none together with its text, up to the
			// first closing span tag.
			String reg = "<span[^>]*style='display:none'*>(.*?)</span>";
			htmlStr = Pattern.compile(reg).matcher(htmlStr).replaceAll("");

			// Image tags are removed so that Html.fromHtml renders text only.
			String regex = "<img[^<]*?>";
			Pattern pNews = Pattern.compile(regex);
			Matcher mNews = pNews.matcher(htmlStr);
			htmlStr = mNews.replaceAll("");

			// The cleaned text is written back into the bean, so ShareDialog and contentHtml
			// (captured in onSuccess after this runs) receive the stripped text.
			detail.setZLCLJNR(htmlStr);
			contentText.setText(Html.fromHtml(detail.getZLCLJNR()));
			contentLargeText.setText(Html.fromHtml(detail.getZLCLJNR()));
		}
		else {
			// Reached whenever ZLCLJNR is empty, so ZLNR must be non-null here for the replace
			// calls.
			String htmlStr = detail.getZLNR();
			htmlStr = htmlStr.replace("<strong>", "").replace("</strong>", "");
			Pattern pAd = Pattern.compile("<a[^<]*?>");
			Matcher mAd = pAd.matcher(htmlStr);
			htmlStr = mAd.replaceAll("");

			htmlStr = htmlStr.replace(("\ue004"), "　");

			String reg = "<span[^>]*style='display:none'*>(.*?)</span>";
			htmlStr = Pattern.compile(reg).matcher(htmlStr).replaceAll("");
			String regex = "<img[^<]*?>";
			Pattern pNews = Pattern.compile(regex);
			Matcher mNews = pNews.matcher(htmlStr);
			htmlStr = mNews.replaceAll("");

			detail.setZLNR(htmlStr);
			contentText.setText(Html.fromHtml(detail.getZLNR()));
			contentLargeText.setText(Html.fromHtml(detail.getZLNR()));
		}

		// Without a ZLSFYX value no status is shown; the click count, the 文号 line and the unit are
		// still set for this item.
		if (!CommonUtils.isNotEmpty(detail.getZLSFYX())) {
			validText.setText("");
		}
		else if (detail.getZLSFYX().equals("0")) {
			validText.setText("状态：有效");
		}
		else if (detail.getZLSFYX().equals("1")) {
			validText.setText("状态：全文无效");
		}
		else if (detail.getZLSFYX().equals("2")) {
			validText.setText("状态：部分有效");
		}
		// ZLLLL is an object and is shown through string concatenation; a missing value shows 0.
		if (CommonUtils.isNotEmptyObject(detail.getZLLLL())) {
			clickText.setText(detail.getZLLLL() + "");
		}
		else {
			clickText.setText("0");
		}
		// The 文号 line appears only for ZLFLAG "1". In both branches the unit view is changed only
		// when ZLDQMC is non-empty and otherwise keeps its current text.
		if (CommonUtils.isNotEmpty(detail.getZLFLAG()) && detail.getZLFLAG().equals("1")) {
			wenhaoText.setVisibility(View.VISIBLE);
			wenhaoText.setText("文号：" + detail.getZLWH());
			if (CommonUtils.isNotEmpty(detail.getZLDQMC())) {
				unitText.setText(detail.getZLDQMC());
			}
		}
		else {
			wenhaoText.setVisibility(View.GONE);
			if (CommonUtils.isNotEmpty(detail.getZLDQMC())) {
				unitText.setText(detail.getZLDQMC());
			}
		}
	}

	/**
	 * Requests zsList[position] with the same URL choice as initViews, so the reply lands in the
	 * same onSuccess branch.
	 */
	void loadCurrent() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("zlcode", zsList.get(position).getZLCODE());
		if (!CommonUtils.isNotEmpty(knowledgeType)) {
			requester.requestJson(AppConstants.zsDetailUrl, params, true);
		}
		else if (knowledgeType.equals("zuixin")) {
			requester.requestJson(AppConstants.zsDetailZxUrl, params, true);
		}
		else if (knowledgeType.equals("redian")) {
			requester.requestJson(AppConstants.zsDetailRdUrl, params, true);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;

		case R.id.tv_shezhi:

			// Settings open only after the permission chain in checkPermissions completes.
			checkPermissions();
			break;
		case R.id.img_fenxiang:
			// Nothing to share before the first detail response arrives.
			if (detail == null) {
				break;
			}

			// The share icon's height is handed to the dialog together with the whole detail bean.
			new ShareDialog(this, shareImage.getHeight(), detail).show();
			break;
		case R.id.tv_chazhao:
			// contentHtml stays null until the first detail reply; both text views are handed over
			// along with the scroll view.
			new TextSearchDialog(this, contentText, contentLargeText, contentHtml, scrollView).show();
			break;
		// For "redian" the favourite takes its code, title and flag from the list item rather than
		// from the loaded detail; the other types use detail, which is still null until the first
		// response arrives, so a tap before then does nothing.
		case R.id.tv_shouchang: {
			if (detail == null && !"redian".equals(knowledgeType)) {
				break;
			}
			// The favourite button's height is passed to the dialog as its vertical offset.
			int offsetY = favoriteText.getHeight();
			FavoriteDialog dialog = null;
			if (!CommonUtils.isNotEmpty(knowledgeType)) {
				dialog = new FavoriteDialog(this, offsetY, detail.getZLCODE(), detail.getZLTITLE(), detail.getZLFLAG());
			}
			else if (knowledgeType.equals("zuixin")) {
				dialog = new FavoriteDialog(this, offsetY, detail.getZLCODE(), detail.getZLTITLE(), detail.getZLFLAG());
			}
			else if (knowledgeType.equals("redian")) {
				dialog = new FavoriteDialog(this, offsetY, zsList.get(position)
						.getZLCODE(), zsList.get(position).getZLTITLE(), zsList.get(position).getZLFLAG());
			}

			if (null != dialog) {
				dialog.show();
			}
			break;
		}

		case R.id.ll_shangyitiao:
			// The index changes before the request goes out and the bar is disabled to stop
			// repeated taps; the buttons are refreshed when the reply or an error comes back.
			position--;
			prevBar.setClickable(false);
			loadCurrent();

			break;
		case R.id.ll_xiayitiao:
			// Mirrors the previous bar: the index moves first and the bar stays disabled until
			// updateNavButtons runs on the reply.
			position++;
			nextBar.setClickable(false);
			loadCurrent();
			break;
		case R.id.tv_gengduozhishi:
			Intent intent = new Intent(this, GengDuoZhiShiActivity.class);
			// Reads detail, so this relies on a detail having loaded.
			intent.putExtra("data", detail.getZLCODE());
			startActivity(intent);
			break;
		case R.id.tv_chakangengduo:
			Intent intent1 = new Intent(this, WenJianLieBiaoActivity.class);
			// The more-files link is made visible only by a file-list reply, which is sent only
			// after a detail has loaded.
			intent1.putExtra("data", detail.getZLCODE());
			startActivity(intent1);
			break;
		default:
			break;
		}

	}

	/**
	 * 网络错误
	 *
	 * @param requestUrl
	 * @param error
	 **/
	@Override
	public void onError(String requestUrl, VolleyError error) {
		// A failed item load returns to the item on screen and its bars.
		if (!requestUrl.equals(AppConstants.fileListUrl)) {
			// File-list errors are ignored without a message; only detail loads restore the index.
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			position = shownPosition;
			updateNavButtons();
		}
	}

	/**
	 * 网络响应失败
	 *
	 * @param requestUrl
	 */
	@Override
	public void onFailure(String requestUrl, String msg) {
		// Failed responses pass the server message to logout from the base class.
		logout(msg);
	}


	/**
	 * Cleaned HTML of the item on screen, taken from whichever field showDetail used.
	 */
	String contentHtml;

	/**
	 * 网络响应成功
	 *
	 * @param requestUrl
	 * @param response
	 */
	@Override
	public void onSuccess(String requestUrl, String response) {
		Gson gson = new Gson();
		// Replies are routed by their request URL: the three detail URLs share one branch and the
		// file-list URL has its own.
		if (requestUrl.equals(AppConstants.zsDetailUrl)
				|| requestUrl.equals(AppConstants.zsDetailZxUrl)
				|| requestUrl.equals(AppConstants.zsDetailRdUrl)
				) {
			BaseBean<ZSXiangQingbean> baseBean = gson.fromJson(response, new TypeToken<BaseBean<ZSXiangQingbean>>() {
			}.getType());
			// An item the server no longer has comes without data: its message is shown and the
			// item on screen stays.
			if (baseBean.getData() == null) {
				Toast.makeText(this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
				position = shownPosition;
				updateNavButtons();
				return;
			}
			detail = baseBean.getData();
			// The item only counts as shown once data has arrived, so later errors fall back to
			// this index.
			shownPosition = position;

			showDetail(baseBean.getData());
			// The cleaned HTML that showDetail wrote back is kept for TextSearchDialog, from the
			// same field that showDetail displays.
			if (CommonUtils.isNotEmpty(detail.getZLCLJNR()))
				contentHtml = detail.getZLCLJNR();
			else
				contentHtml = detail.getZLNR();
			updateNavButtons();
			// A file-list request follows every loaded item, and its reply sets the more-files
			// link for that item.
			loadFileList();

			// The more-knowledge link shows only when ZLPZ is "1".
			if (CommonUtils.isNotEmpty(detail.getZLPZ()) && detail.getZLPZ().equals("1")) {
				setMoreVisibility(View.VISIBLE);
			}
			else {
				setMoreVisibility(View.GONE);
			}
		}
		else if (requestUrl.equals(AppConstants.fileListUrl)) {
			BaseBean<ArrayList<WenJianLieBiaoBean>> baseBean = gson.fromJson(response, new TypeToken<BaseBean<ArrayList<WenJianLieBiaoBean>>>() {
			}.getType());

			// Code "1" with a non-empty list shows the link; code "1" with a null or empty list
			// hides it; any other code hides it and shows the server message.
			if (baseBean.getCode().equals("1")) {//找到
				if (baseBean.getData() != null && baseBean.getData().size() > 0) {
					moreFilesText.setVisibility(View.VISIBLE);
				}
				else {//没有下级
					moreFilesText.setVisibility(View.GONE);
				}
			}
			else {
				moreFilesText.setVisibility(View.GONE);
				Toast.makeText(this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	void loadFileList() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("zlcode", detail.getZLCODE());
		requester.request(AppConstants.fileListUrl, params);
	}

	void setMoreVisibility(int vis) {
		moreKnowledgeText.setVisibility(vis);
	}

	void showSettingsDialog() {
		// From API 23 the settings dialog opens only once the app can write system settings;
		// otherwise the system screen is launched with request code 123, and the result is handled
		// in onActivityResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			boolean canWrite = Settings.System.canWrite(this);
			if (!canWrite) {
				Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
				startActivityForResult(intent, 123);

			}
			else {
				SettingsDialog dialog = new SettingsDialog(this, bgLayout, bgLargeLayout, prefs, contentText, contentLargeText);
				dialog.show();
			}
		}
		else {
			// Below API 23 no write-settings check is made and the dialog opens at once.
			SettingsDialog dialog = new SettingsDialog(this, bgLayout, bgLargeLayout, prefs, contentText, contentLargeText);
			dialog.show();
		}
	}

	/**
	 * 系统权限管理页面的参数
	 */
	private final int REQUEST_CODE = 100;
	/**
	 * Only WRITE_EXTERNAL_STORAGE is checked before settings.
	 */
	String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
	List<String> deniedPermissions = new ArrayList<>();

	/**
	 * 检查权限
	 */
	private void checkPermissions() {
		// Cleared on each check so only the current state counts.
		deniedPermissions.clear();
		for (int i = 0; i < permissions.length; i++) {
			if (android.support.v4.content.ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
				deniedPermissions.add(permissions[i]);
			}
		}
		if (deniedPermissions.size() > 0) {
			// The whole permissions array is requested, not just the denied entries; the answer
			// arrives in onRequestPermissionsResult with REQUEST_CODE.
			ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
		}
		else {
			//已经获得权限
			showSettingsDialog();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		for (int i = 0; i < permissions.length; i++) {
		}
		//如果拒绝权限会走此处
		if (REQUEST_CODE == requestCode) {
			boolean hasPermissionDismiss = false;
			// If any entry is denied, the app-details prompt is shown. An empty grantResults
			// leaves the flag false, so showSettingsDialog runs.
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					hasPermissionDismiss = true;
				}
			}
			//如果有权限没有被允许
			if (hasPermissionDismiss) {
				showAppSettingsDialog();
			}
			else {
				//成功授予所有权限
				showSettingsDialog();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 123 matches the write-settings request in showSettingsDialog; if permission is still not
		// granted, nothing is shown.
		if (123 == requestCode) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				boolean canWrite = Settings.System.canWrite(this);
				if (canWrite) {
					SettingsDialog dialog = new SettingsDialog(this, bgLayout, bgLargeLayout, prefs, contentText, contentLargeText);
					dialog.show();
				}
			}
		}

	}

	/**
	 * 显示系统获取多个权限的管理页面
	 */
	private void showAppSettingsDialog() {

		// Built on the first call and reused by later calls.
		if (permissionDialog == null) {

			permissionDialog = new AlertDialog.Builder(this).setMessage("已禁用权限，请手动授予")
					.setPositiveButton("设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The prompt is cancelled before the app's system details screen
							// opens, where the permission can be granted by hand.
							dismissDialog();

							Uri uri = Uri.parse("package:" + getPackageName());
							Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
							startActivity(settingsIntent);

						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dismissDialog();
						}
					}).create();

		}
		permissionDialog.show();
	}

	/**
	 * 显示获取写入系统设置权限的管理页面
	 */
	private void showWriteSettingsDialog() {

		if (permissionDialog == null) {

			permissionDialog = new AlertDialog.Builder(this).setMessage("已禁用权限，请手动授予")
					.setPositiveButton("设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dismissDialog();
							Uri uri = Uri.parse("package:" + getPackageName());
							Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, uri);
							startActivity(settingsIntent);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dismissDialog();
						}
					}).create();

		}
		permissionDialog.show();
	}

	private void dismissDialog() {
		// cancel keeps the dialog object, so the next show reuses it.
		permissionDialog.cancel();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_xiangqing;
	}

}

/*
 * Fetches one suggestion record from the server and shows its text, category, status, attachments
 * and any reply. initViews binds the image views and builds a Volley ImageLoader. initData reads
 * the record keys and status from the launching Intent and sends a GET through HttpHelper, which
 * reports back to this activity's ResponseListener callbacks. onSuccess parses the reply into a
 * list of beans and, when there is more than one record, copies the reply fields of the second
 * onto the first. showDetail then fills the screen, giving each of up to three attachments a
 * thumbnail whose tap shows an enlarged view.
 */
package com.gartezo.sszsk12366.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gartezo.sszsk12366.R;
import com.gartezo.sszsk12366.network.RequestQueueProvider;
import com.gartezo.sszsk12366.network.CommonUtils;
import com.gartezo.sszsk12366.network.AppConstants;
import com.gartezo.sszsk12366.network.HttpHelper;
import com.gartezo.sszsk12366.network.BitmapCache;
import com.gartezo.sszsk12366.bean.BaseBean;
import com.gartezo.sszsk12366.bean.JianYiXiangQingBean;
import com.gartezo.sszsk12366.listener.ResponseListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

public class JianYiXiangQingActivity extends BaseActivity implements ResponseListener {

	private HttpHelper requester;
	
	private ImageView imgBack;
	private TextView titleText,categoryText,knowledgeTitleText,wenhaoText,submitTimeText 
		,contentText,statusText,replyUnitText,replyResultText;
	private LinearLayout knowledgeLayout,wenhaoLayout,replyLayout;
	private NetworkImageView imgPic1,imgPic2,imgPic3,imgPicBig1,imgPicBig2,imgPicBig3;
	/**
	 * Status text supplied by the caller under "zhuangtai"; showDetail displays it as given rather
	 * than reading a status from the server response.
	 */
	private String status;
	/**
	 * All six NetworkImageViews share this loader, so a thumbnail and its enlarged view with the
	 * same URL go through the same BitmapCache.
	 */
	private ImageLoader imageLoader;
	
	Bitmap loadedBitmap;  
    /**
     * The handler is created during construction on the main thread, so handleMessage runs there
     * and may touch views; any message, whatever its content, draws loadedBitmap into the first
     * thumbnail, so that field must be set before a message is sent.
     */
    private Handler handler = new Handler(){ 
        @Override  
        public void handleMessage(Message msg) {  
           imgPic1.setImageBitmap(loadedBitmap);  
        }  
    }; 
	
	@Override
	protected int getLayoutId() {
		return R.layout.act_jianyixiangqing;
	}

	@Override
	protected void initViews() {
		imgBack=findViewById(R.id.img_back);
		imgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imgPic1=findViewById(R.id.img_tu1);
		imgPic2=findViewById(R.id.img_tu2);
		imgPic3=findViewById(R.id.img_tu3);
		imgPicBig1=findViewById(R.id.img_tu_da1);
		imgPicBig2=findViewById(R.id.img_tu_da2);
		imgPicBig3=findViewById(R.id.img_tu_da3);
		// Built here so it already exists when showDetail runs from onSuccess.
		imageLoader=new ImageLoader(RequestQueueProvider.getRequestQueue(this), new BitmapCache());
	}

	@Override
	protected void initData() {
		requester = new HttpHelper(this, this);
		
		Intent intent=getIntent();
		final String mZlcode=intent.getStringExtra("zlcode");
		final String mId=intent.getStringExtra("zljyglid");
		status=intent.getStringExtra("zhuangtai");
		String url ="";
		// The query string is built by hand; for example zlcode "A1" and zljyglid "7" give
		// "?zlcode=A1&zljyglid=7", and without a zljyglid only zlcode is sent.
		if(!TextUtils.isEmpty(mId)) {
			url = "?zlcode=" + mZlcode + "&zljyglid="+mId;
		} else {
			url = "?zlcode=" + mZlcode;
		}
		// The answer arrives asynchronously in onSuccess, onError or onFailure; onSuccess compares
		// reqUrl with suggestionDetailUrl to pick out this response.
		requester.get(AppConstants.suggestionDetailUrl, url);
	}
	
	/**
	 * Performs a blocking HTTP request on the calling thread, so it must not run on the main
	 * thread. toASCIIString percent-encodes any non-ASCII characters before the URL is opened. It
	 * returns null when a caught exception occurs or when BitmapFactory cannot decode the stream.
	 */
	public Bitmap downloadBitmap(String url)   {  
        Bitmap bmp =null;          
        URI uri = null;
        String req = null;
        try {  
            uri = new URI(url);  
            req = uri.toASCIIString();  
        } catch (URISyntaxException e) {  
            e.printStackTrace();  
        }            
        try {  
        	URL myfileurl =new URL(req);  
        	HttpURLConnection conn=(HttpURLConnection)myfileurl.openConnection();  
			conn.setDoInput(true);  
            conn.connect();  
            InputStream is = conn.getInputStream();  
            bmp=BitmapFactory.decodeStream(is);  
            is.close();  
        } catch (MalformedURLException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
    	}                      
        return bmp;   
    }

	@Override
	public void onSuccess(String reqUrl, String content) {
		Gson gson = new Gson(); 
		if(reqUrl.equals(AppConstants.suggestionDetailUrl)) {
			// The anonymous TypeToken subclass keeps the full generic type, so Gson builds
			// JianYiXiangQingBean elements inside the list; a plain class literal would lose the
			// element type.
			BaseBean<ArrayList<JianYiXiangQingBean>> baseBean = gson.fromJson(content, new TypeToken<BaseBean<ArrayList<JianYiXiangQingBean>>>(){}.getType());
		    // Code "1" means success; any other code shows the server's msg in a toast and leaves
		    // the screen unfilled.
		    if(baseBean.getCode().equals("1")){ 
		    	// Any size other than 1 takes the merge branch, which reads indexes 0 and 1;
		    	// records after the second are never read.
		    	if(baseBean.getData().size() == 1) {
		    		showDetail(baseBean.getData().get(0));
		    	} else {
		    		//第二条记录带有回复信息，合并到第一条
		    		JianYiXiangQingBean contentData = baseBean.getData().get(0);
		    		JianYiXiangQingBean replyData = baseBean.getData().get(1);
		    		// Only these four fields are copied; every other field keeps the first
		    		// record's value. showDetail shows the reply block only if the copied
		    		// getTwkrqstr() is non-empty.
		    		contentData.setTwkrqstr(replyData.getTwkrqstr());
		    		contentData.setTwkShyj(replyData.getTwkShyj());
		    		contentData.setTwkShyjr(replyData.getTwkShyjr());
		    		contentData.setTwkShzt(replyData.getTwkShzt());
		    		showDetail(contentData);
		    	}
			}else{
				Toast.makeText(this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
		    }
		}
	}
	
	@Override
	public void onError(String reqUrl, VolleyError e) {
		// Every Volley error gives the same generic toast; the views keep whatever state the
		// layout gave them.
		ToastUtils.showShort("服务器异常！");
	}

	void showDetail(JianYiXiangQingBean mDetail) {
		// The thumbnail is shown only for a non-empty URL. Tapping it shows the enlarged view, and
		// tapping the enlarged view hides it again. Slots 2 and 3 below repeat this pattern.
		if(CommonUtils.isNotEmpty(mDetail.getFjnr1())) {
			
			imgPic1.setImageUrl(mDetail.getFjnr1(), imageLoader);			
			imgPicBig1.setImageUrl(mDetail.getFjnr1(), imageLoader);
			imgPic1.setVisibility(View.VISIBLE);
			imgPic1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					imgPicBig1.setVisibility(View.VISIBLE);
				}
			});
			imgPicBig1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					imgPicBig1.setVisibility(View.GONE);
				}
			});
		}   else  {
			// With no URL, only the thumbnail is hidden; the enlarged view gets no image and keeps
			// its layout visibility.
			imgPic1.setVisibility(View.GONE);
		}
		
		if(CommonUtils.isNotEmpty(mDetail.getFjnr2())) {
			
			imgPic2.setImageUrl(mDetail.getFjnr2(), imageLoader);	
			imgPicBig2.setImageUrl(mDetail.getFjnr2(), imageLoader);
			imgPic2.setVisibility(View.VISIBLE);
			imgPic2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					imgPicBig2.setVisibility(View.VISIBLE);
				}
			});
			imgPicBig2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					imgPicBig2.setVisibility(View.GONE);
				}
			});
		}   else  {
			imgPic2.setVisibility(View.GONE);
		}
		
		if(CommonUtils.isNotEmpty(mDetail.getFjnr3())) {
			
			imgPic3.setImageUrl(mDetail.getFjnr3(), imageLoader);	
			imgPicBig3.setImageUrl(mDetail.getFjnr3(), imageLoader);
			imgPic3.setVisibility(View.VISIBLE);
			imgPic3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					imgPicBig3.setVisibility(View.VISIBLE);
				}
			});
			imgPicBig3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					imgPicBig3.setVisibility(View.GONE);
				}
			});
		}   else  {
			imgPic3.setVisibility(View.GONE);
		}
		
		// The text views are looked up on each call rather than in initViews.
		knowledgeLayout=findViewById(R.id.ll_zhishibiaoti);
		wenhaoLayout=findViewById(R.id.ll_wenzizihao);
		titleText=findViewById(R.id.tv_biaoti);
		titleText.setText(mDetail.getZltitle());
		categoryText=findViewById(R.id.tv_jianyiliebie);
		// getSfcxlz() must be non-null here. "1" marks a knowledge-content suggestion and shows
		// two extra rows; any other value is labelled an APP suggestion and hides them.
		if(mDetail.getSfcxlz().equals("1")) {
			categoryText.setText("知识内容建议");
			knowledgeLayout.setVisibility(View.VISIBLE);
			wenhaoLayout.setVisibility(View.VISIBLE);
			knowledgeTitleText=findViewById(R.id.tv_zhishibiaoti);
			knowledgeTitleText.setText(mDetail.getZlzpbm());
			wenhaoText=findViewById(R.id.tv_wenzizihao);
			wenhaoText.setText(mDetail.getZlzpbmmc());
		} else {
			categoryText.setText("APP建议");
			knowledgeLayout.setVisibility(View.GONE);
			wenhaoLayout.setVisibility(View.GONE);
		}
		submitTimeText=findViewById(R.id.tv_tijiaoriqi);
		submitTimeText.setText(mDetail.getZllrsj());
		contentText=findViewById(R.id.tv_jianyineirong);
		contentText.setText(mDetail.getZlnr());
		statusText=findViewById(R.id.tv_zhuangtai);
		statusText.setText(status);
		replyLayout=findViewById(R.id.ll_huifu);
		// The reply block depends on getTwkrqstr() being non-empty, although that value is not
		// displayed; the block shows getTwkShyjr() and getTwkShyj() instead.
		if(CommonUtils.isNotEmpty(mDetail.getTwkrqstr())) {
			replyLayout.setVisibility(View.VISIBLE);
			replyUnitText=findViewById(R.id.tv_huifudanwei);
			replyResultText=findViewById(R.id.tv_chulijieguo);
			replyUnitText.setText(mDetail.getTwkShyjr());
			replyResultText.setText(mDetail.getTwkShyj());
		} else {
			replyLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onFailure(String reqUrl, String notice) {
		// Passes the failure notice to BaseActivity's logout.
		logout(notice);
	}

}

/*
 * Holds the app's fixed settings: key strings, paging and timeout numbers, a local storage path,
 * the server endpoint addresses and the lookup tables for categories and detail background
 * colours. The static fields are set in the order they are written, and the two static blocks at
 * the end run after all of them. Nearly every address is built when the class is first loaded,
 * from the application context in GlobalConfig.context and from values that ConfigLoader reads. So
 * that context must already be set before any field here is first read; otherwise class loading
 * fails and the class stays unusable for the rest of the process.
 */
package com.gartezo.sszsk12366.network;

import android.os.Environment;
import android.taobao.windvane.config.GlobalConfig;

import com.gartezo.sszsk12366.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用常量
 */

public class AppConstants {
    /**
     * Plain string constants with no dependencies, so reading them needs nothing else to be ready.
     */
    public static final String appTag = "12366zsk";

    public static final String articleUrl = "https://blog.example/article/details/1";

    /**
     * Key names only; the values stored under them are read and written elsewhere. Each key must
     * stay unique, or two settings would overwrite each other.
     */
    public static final String userIdKey = "SP_USER_ID";
    public static final String userNameKey = "SP_USER_NAME";
    public static final String userPasswordKey = "SP_USER_MM";
    public static final String userDisplayNameKey = "SP_USER_YHMC";
    public static final String userKey = "SP_USER";
    public static final String historyListKey = "SP_LIST_LISHILIJU";
    public static final String detailBgColorKey = "SP_XIANGQING_BEIJINGYANSE";
    public static final String detailFontSizeKey = "SP_XIANGQING_WENZIDAXIAO";
    public static final String regionCodeKey = "SP_XZQHBM";
    public static final String regionNameKey = "SP_XZQHQC";
    public static final String userRegionCodeKey = "SP_USER_QHBM";
    public static final String resultLayoutKey = "SP_JIEGUO_HENG";

    /**
     * A request for 50 rows per page means row offsets of 0, 50, 100 and so on, assuming pages are
     * counted from zero.
     */
    public static final int pageSize = 50;//分页大小
    /**
     * Separate from pageSize: this is how many page entries a pager shows, not how many rows a
     * page holds.
     */
    public static final int pageCount = 10;//分页器条数
    /**
     * In milliseconds, so 30000 is 30 seconds.
     */
    public static final int timeoutMillis = 30000;//请求超时时间(毫秒)
    public static final String isLoginKey = "IS_LOGIN";
    /**
     * The directory is followed by a trailing slash, so callers can append a file name straight
     * onto it.
     */
    public static final String storageDir = Environment.getExternalStorageDirectory() + "/12366zsk/";
    /**
     * Read once when the class loads and kept for the life of the process. A changed key only
     * takes effect after a restart.
     */
    public static final String apiKey = ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("key");//API调用KEY
    /**
     * Built by joining three string resources in order. Every endpoint field below starts with
     * this value, so it must stay declared above them. If it were moved below them, they would
     * read it while it is still null and begin with the text "null".
     */
    public static final String baseUrl = GlobalConfig.context.getApplicationContext().getString(R.string.BASE_URL_ONE)
            + GlobalConfig.context.getApplicationContext().getString(R.string.BASE_URL_TWO)
            + GlobalConfig.context.getApplicationContext().getString(R.string.BASE_URL_THREE);//API调用基础URL
    /**
     * Uses only the first two of the three base resources, followed by a fixed path. It therefore
     * does not start with baseUrl.
     */
    public static final String downloadUrl = GlobalConfig.context.getApplicationContext().getString(R.string.BASE_URL_ONE)
            + GlobalConfig.context.getApplicationContext().getString(R.string.BASE_URL_TWO) + "atax.gov.cn/download/app/zsk/index";//下载地址
    /**
     * Each endpoint is baseUrl plus a path looked up by key through ConfigLoader, and
     * loadProperties is called again for every field. If a lookup yields null, string
     * concatenation appends the literal text "null" instead of failing.
     */
    public static final String loginUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_LOGIN");//登录
    public static final String onlineZsUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_ZXZS");//在线知识列表
    public static final String hotZsUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_RDZS");//热点知识列表
    public static final String zsDetailUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_ZS_XIANGQING");//知识详情
    public static final String zsDetailRdUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_ZS_XIANGQING_RD");//热点知识详情
    public static final String zsDetailZxUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_ZS_XIANGQING_ZX");//在线知识详情
    public static final String newScUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_SC_XINJIAN");//添加收藏
    public static final String hotSearchUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_SOUSUO_RENMEN");//搜索热门关键词
    public static final String keySearchUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_KEY_SEARCH");//关键字搜索
    public static final String fullTextUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_QUANWEN");//全文查询
    public static final String advancedSearchUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_GAOJISOUSUO");//高级搜索
    public static final String changePasswordUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_XIUGAIMIMA_TIJIAO");//更改密码
    public static final String regionUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_DIQU");//地区
    public static final String submitSuggestionUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_TIJIAOJIANYI");//提交建议
    public static final String catalogUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_MULU");//目录
    public static final String getUserIdUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_RENZHENG_GETYHID");//获取用户ID
    public static final String photoResultUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_PAIZHAO_RESULT");//拍照结果
    public static final String photoCompareUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_PAIZHAO_DUIBI");//拍照比对
    public static final String photoPreCheckUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_PAIZHAO_SHIRENQIAN");//拍照实人核验预处理
    public static final String photoTokenUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_PAIZHAO_GETTOKEN");//拍照获取TOKEN
    /**
     * Reads a different key (URL_PAIZHAO_PRECHECK) from photoPreCheckUrl above, so the two can
     * point to different paths.
     */
    public static final String photoPreCheckUrl2 = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_PAIZHAO_PRECHECK");//拍照实人前校验
    public static final String fileListUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_DOWN_WENJIANLIEBIAO");//文件列表
    public static final String latestListUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_LIST_ZUIXIN");//最新列表
    public static final String fileDownloadUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_DOWN_WENJIANXIAZAI");//文件下载
    public static final String fileCatalogUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_WENJIAN_GETMULU");//文件目录
    public static final String hasFavoriteUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_WENJIAN_HASSHOUCHANG");//是否有收藏
    public static final String favoriteUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_WENJIAN_SHOUCHANG");//收藏
    public static final String fileEditUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_WENJIAN_XIUGAI");//文件修改
    public static final String fileDeleteUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_WENJIAN_DELETE");//文件删除
    /**
     * Differs from fileDeleteUrl only by the double underscore in its lookup key. Renaming either
     * key in the configuration breaks only one of the two.
     */
    public static final String fileDeleteUrl2 = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_WENJIAN__DELETE");//文件删除
    public static final String getSuggestionUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_GETJIANYI");//获取建议
    public static final String suggestionDetailUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_JIANYIXIANGQING");//建议详情
    public static final String knowledgeToFileUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_GETZHISHI_TO_WENJIAN");//获取知识转文件
    public static final String logoutUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_TUICHU");//退出
    public static final String newVersionUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_GET_BANBEN_NEW");//获取新版本
    public static final String getDepartmentUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_GET_BUMEN");//获取部门
    public static final String chooseDepartmentUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_XUANZE_BUMEN");//选择部门
    public static final String bindGetCodeUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_BANGDING_GETCODE");//获取绑定验证码
    public static final String bindUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_BANGDING");//绑定
    public static final String recoverGetCodeUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_ZHAOHUI_GETCODE");//获取忘记密码验证码
    public static final String recoverUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_ZHAOHUI");//找回密码
    public static final String recoverPhotoUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_ZHAOHUI_PAIZHAO");//找回密码拍照
    public static final String resetPasswordUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_CHONGZHI");//密码重置
    public static final String loginTextUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_LOGIN_WENZI");//登录文字
    public static final String changePwdGetCodeUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_XIUGAIMIMA_GETCODE");//修改密码获取验证码
    public static final String changePwdVerifyUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_XIUGAIMIMA_YANZHENG");//修改密码验证码验证
    public static final String deviceGetCodeUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_JIHAO_GETCODE");//获取验证码
    public static final String deviceVerifyUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_JIHAO_YANZHENG");//验证验证码
    public static final String deviceForceUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_JIHAO_QIANGZHI");//强制修改
    /**
     * This is the last field that depends on the context and the configuration. Everything below
     * is fixed data.
     */
    public static final String imgCodeUrl = AppConstants.baseUrl + ConfigLoader.loadProperties(GlobalConfig.context.getApplicationContext()).getProperty("URL_GET_IMG_CODE");//获取图形码

    /**
     * Maps each category label shown to the user to the number for it. "全部" maps to -1, and the
     * other six map to 1 through 6. Because this is a HashMap, going through its entries does not
     * give them in the order they were added. Code that lists the labels in a set order has to
     * keep its own ordering.
     */
    public static Map<String, Integer> categoryMap = new HashMap<>();
    /**
     * Holds the unselected and selected icons for the detail-page background choices. They are
     * matched by index with bgColors, so the three arrays must keep the same length (five) and
     * order.
     */
    public static int[] bgColorNormalIcons;
    public static int[] bgColorSelectedIcons;
    public static int[] bgColors;

    static {
        // Runs after all the field initializers above, so the map is filled in by the time any
        // code outside this class can read it.
        categoryMap.put("全部", -1);
        categoryMap.put("税收法规", 1);
        categoryMap.put("问题解答", 2);
        categoryMap.put("办税流程", 3);
        categoryMap.put("业务专题", 4);
        categoryMap.put("表证单书", 5);
        categoryMap.put("相关法规", 6);
    }

    static {
        // The icon at index n here, the icon at index n in bgColorSelectedIcons and the colour at
        // index n in bgColors describe the same choice. Adding a colour means adding an entry at
        // the same place in all three arrays.
        bgColorNormalIcons = new int[]{
                R.mipmap.icon_bgcolor1_n,
                R.mipmap.icon_bgcolor2_n,
                R.mipmap.icon_bgcolor3_n,
                R.mipmap.icon_bgcolor4_n,
                R.mipmap.icon_bgcolor5_n};
        bgColorSelectedIcons = new int[]{
                R.mipmap.icon_bgcolor1_s,
                R.mipmap.icon_bgcolor2_s,
                R.mipmap.icon_bgcolor3_s,
                R.mipmap.icon_bgcolor4_s,
                R.mipmap.icon_bgcolor5_s};
        // These are packed ARGB colour ints, as Android uses. The leading FF byte makes each one
        // fully opaque.
        bgColors = new int[]{
                0xFFEFE5D9,
                0xFFD9EBEE,
                0xFFF0F8F1,
                0xFFE6D7AE,
                0xFFFFFFFF};
    }
}

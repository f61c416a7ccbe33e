package com.garravex.service.impl;

import android.content.Context;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

/**
 * 用户行为分析模块
 */

public class BehaviorAnalysisServiceImpl {
    private final static String TAG = "BehaviorAnalysisServiceImpl";

    /**
     * Read once when the instance is created and sent as sh with every event, so an existing
     * instance never sees a later value.
     */
    private String statisticSh = ApiConstants.getStatisticSh();

    //key
    public String ass_p = "p"; //推广位相关
    public String ass_u = "u";  //个人课程页
    public String ass_c = "c";  //购物车
    public String ass_o = "o";  //支付订单
    public String ass_k = "k";  //搜索
    public String ass_v = "v";  //视频
    public String ass_l = "l";  //直播课程
    public String ass_e = "e";  //拓展小学员
    public String ass_j = "j";  //上传作业
    public String ass_s = "s";  //直播课程
    public String ass_w = "w";  //拓展小学员
    public String ass_t = "t";  //等级成长

    //最后一级key
    public String et_u_l = "l"; //立即支付
    public String et_u_r = "r";  //微信支付

    /**
     * Last-level et codes repeat across groups: "c" is et_k_c, et_v_c and et_w_c, and "p" is
     * et_v_p, et_w_p and et_o_p. An et value only has meaning together with its ass key.
     */
    public String et_k_f = "f"; //免费课程页
    public String et_k_c = "c"; //付费课程页
    public String et_k_wa = "wa"; //无效小学员（小学员操作页存在时间超过60s）
    public String et_k_wd = "wd"; //无效小学员（注册学员页和成长页存在时间超过60s的时候）
    public String et_k_w = "w"; //小学员行为
    public String et_k_vv = "vv"; //课程点播
    public String et_k_vg = "vg"; //课表（点播）
    public String et_k_vl = "vl"; //直播课堂
    public String et_k_lr = "lr"; //已结束直播

    public String et_c_a = "a"; //去支付
    public String et_c_d = "d"; //删除购物车（横滑删除）

    public String et_v_p = "p"; //暂停
    public String et_v_c = "c"; //继续
    public String et_v_u = "u"; //拖动进度条
    public String et_v_d = "d"; //切换显示码率
    public String et_v_g = "g"; //切换课表

    public String et_s_s = "s"; //点赞

    public String et_t_w = "w"; //等级成长模块

    public String et_w_u = "u"; //填写资料
    public String et_w_p = "p"; //查看付费课程
    public String et_w_c = "c"; //查看教材或课程

    public String et_l_e = "e"; //进入课堂
    public String et_l_ls = "ls"; //开始播放
    public String et_l_le = "le"; //观看
    public String et_l_f = "f"; //未开始
    public String et_l_r = "r"; //回播
    public String et_l_s = "s"; //直播结束

    public String et_o_s = "s"; //选择标签
    public String et_o_p = "p"; //支付订单

    public String et_e_a = "a"; //申请拓展小学员
    public String et_e_d = "d"; //拓展小学员bug

    public String tp_a_mu = "R"; //行为理由

    /**
     * st and pd take these plain int values and are sent as decimal strings, so st_1 becomes "1".
     */
    public int st_0 = 0;
    public int st_1 = 1;
    public int pd_0 = 0;
    public int pd_1 = 1;

    /**
     * 用户行为分析
     *
     * @param context
     * @param ass
     * @param et
     * @param uid
     * @param tm
     * @param xsCallBack
     */
    public void userBehaviorAnalysis(Context context, String ass, String et, int uid, long tm, XSCallBack xsCallBack) {
        // Every number is sent as text through string concatenation. uid 42 and tm 1500 become
        // "42" and "1500", and a long keeps all its digits.
        Map<String, String> map = new HashMap<>();
        map.put("sh", statisticSh);
        map.put("ass", ass);
        map.put("et", et);
        map.put("uid", uid + "");
        map.put("tm", tm + "");
    }

    /**
     * 小学员WA/WD
     *
     * @param context
     * @param ass
     * @param et
     * @param uid
     * @param cid
     * @param tm
     * @param st
     * @param xsCallBack
     */
    public void courseRelativeOper(Context context, String ass, String et, long uid, long cid, long tm, int st, XSCallBack xsCallBack) {
        Map<String, String> map = new HashMap<>();
        map.put("sh", statisticSh);
        map.put("ass", ass);
        map.put("et", et);
        map.put("uid", uid + "");
        map.put("cid", cid + "");
        map.put("tm", tm + "");
        map.put("st", st + "");
    }

    /**
     * 课程进入（other）
     *
     * @param context
     * @param ass
     * @param et
     * @param uid
     * @param cid
     * @param pd
     * @param tp
     * @param lg
     * @param tm
     * @param xsCallBack
     */
    public void courseEnterDetail(Context context, String ass, String et, long uid, long cid, int pd, String tp, long lg, long tm, XSCallBack xsCallBack) {
        // Uses the general collect endpoint, as do videoRelativeOper, searchBehaviorAnalysis and
        // liveRelativeOper. videoBehaviorAnalysis and liveBehaviorAnalysis use the V endpoint.
        String url = ApiConstants.getHostUbasCollect();

        Map<String, String> map = new HashMap<>();
        map.put("sh", statisticSh);
        map.put("ass", ass);
        map.put("et", et);
        map.put("uid", uid + "");
        map.put("cid", cid + "");
        map.put("pd", pd + "");
        // tp goes in unchanged. HashMap accepts a null value, so a null tp is handed on to the
        // client as null.
        map.put("tp", tp);
        map.put("lg", lg + "");
        map.put("tm", tm + "");

        postBehaviorAnalysis(context, map, xsCallBack, url);
    }

    /**
     * 注册直播报名
     *
     * @param context
     * @param ass
     * @param et
     * @param uid
     * @param cid
     * @param tm
     * @param xsCallBack
     */
    public void liveOpenRegistrate(Context context, String ass, String et, long uid, long cid,  long tm, XSCallBack xsCallBack) {
        Map<String, String> map = new HashMap<>();
        map.put("sh", statisticSh);
        map.put("ass", ass);
        map.put("et", et);
        map.put("uid", uid + "");
        map.put("cid", cid + "");
        map.put("tm", tm + "");
    }

    /**
     * 购物车行为分析
     *
     * @param context
     * @param ass
     * @param et
     * @param uid
     * @param course
     * @param tm
     * @param xsCallBack
     */
    public void cartBehaviorAnalysis(Context context, String ass, String et, int uid, String course, int tm, XSCallBack xsCallBack) {
        Map<String, String> map = new HashMap<>();
        map.put("sh", statisticSh);
        map.put("ass", ass);
        map.put("et", et);
        map.put("uid", uid + "");
        map.put("course", course);
    }

    /**
     * 点播核心数据
     *
     * @param context
     * @param ass
     * @param et
     * @param uid
     * @param pid
     * @param cid
     * @param nt
     * @param lg
     * @param tm
     * @param ty
     * @param tl
     * @param xsCallBack
     */
    public void videoBehaviorAnalysis(Context context, String ass, String et, long uid, long pid, long cid, long nt, long lg, long tm, int ty, long tl, XSCallBack xsCallBack) {
        // Playback events go to the V endpoint with the common keys plus nt, lg, ty and tl.
        String url = ApiConstants.getHostUbasCollectV();

        Map<String, String> map = new HashMap<>();
        map.put("sh", statisticSh);
        map.put("ass", ass);
        map.put("et", et);
        map.put("uid", uid + "");
        map.put("pid", pid + "");
        map.put("cid", cid + "");
        map.put("nt", nt + "");
        map.put("lg", lg + "");
        map.put("tm", tm + "");
        map.put("ty", ty + "");
        map.put("tl", tl + "");

        postBehaviorAnalysis(context, map, xsCallBack, url);
    }

    /**
     * ass:k
     *
     * @param context
     * @param ass
     * @param et
     * @param uid
     * @param pid  课程id
     * @param cid  包id
     * @param ty   点播1 直播2
     * @param xsCallBack
     */
    public void videoRelativeOper(Context context, String ass, String et, long uid, long pid,  long cid, int ty, XSCallBack xsCallBack) {
        // This event sends no tm. ty is 1 for on-demand and 2 for live, as the parameter doc above
        // says.
        String url = ApiConstants.getHostUbasCollect();
        Map<String, String> map = new HashMap<>();
        map.put("sh", statisticSh);
        map.put("ass", ass);
        map.put("et", et);
        map.put("uid", uid + "");
        map.put("pid", pid + "");
        map.put("cid", cid + "");
        map.put("ty", ty + "");

        postBehaviorAnalysis(context, map, xsCallBack, url);
    }

    /**
     * ASS=k
     *
     * @param context
     * @param ass
     * @param et
     * @param uid
     * @param k
     * @param tm
     * @param xsCallBack
     */
    public void searchBehaviorAnalysis(Context context, String ass, String et, int uid, String k, long tm, XSCallBack xsCallBack) {
        String url = ApiConstants.getHostUbasCollect();
        Map<String, String> map = new HashMap<>();
        map.put("sh", statisticSh);
        map.put("ass", ass);
        map.put("et", et);
        map.put("uid", uid + "");
        map.put("k", k);
        // tm is sent only when it is positive, so 0 or a negative value drops the field instead of
        // sending "0".
        if (tm > 0) {
            map.put("tm", tm + "");
        }
        postBehaviorAnalysis(context, map, xsCallBack, url);
    }

    /**
     * 拓展小学员行为
     *
     * @param context
     * @param ass
     * @param et
     * @param uid
     * @param sid  点赞文章id?
     * @param wm
     * @param ws
     * @param wa
     * @param tm
     * @param xsCallBack
     */
    public void expandBehaviorAnalysis(Context context, String ass, String et, int uid, int sid, String wm, int ws, String wa, int tm, XSCallBack xsCallBack) {
        Map<String, String> map = new HashMap<>();
        map.put("sh", statisticSh);
        map.put("ass", ass);
        map.put("et", et);
        map.put("uid", uid + "");
        map.put("sid", sid + "");
        map.put("wm", wm);
        map.put("ws", ws + "");
        map.put("wa", wa);
        map.put("tm", tm + "");
    }

    /**
     * 作业上传成功
     *
     * @param context
     * @param ass
     * @param et
     * @param uid
     * @param wid
     * @param tm
     * @param xsCallBack
     */
    public void uploadBehaviorAnalysis(Context context, String ass, String et, int uid, int wid, int tm, XSCallBack xsCallBack) {
        Map<String, String> map = new HashMap<>();

        map.put("sh", statisticSh);
        map.put("ass", ass);
        map.put("et", et);
        map.put("uid", uid + "");
        map.put("wid", wid + "");
        map.put("tm", tm + "");
    }

    /**
     * 直播相关
     *
     * @param context
     * @param ass
     * @param et
     * @param tp
     * @param uid
     * @param cid
     * @param sid  点赞也有啊
     * @param bt
     * @param nt
     * @param xsCallBack
     */
    public void liveBehaviorAnalysis(Context context, String ass, String et, String tp, long uid, long cid, long sid, long bt, long nt, XSCallBack xsCallBack) {
        // The key order here differs from the other methods. That has no effect, because HashMap
        // iteration order is unspecified.
        String url = ApiConstants.getHostUbasCollectV();
        Map<String, String> map = new HashMap<>();

        map.put("ass", ass);
        map.put("et", et);
        map.put("tp", tp);
        map.put("sh", statisticSh);
        map.put("uid", uid + "");
        map.put("cid", cid + "");
        map.put("sid", sid + "");
        map.put("bt", bt + "");
        map.put("nt", nt + "");

        postBehaviorAnalysis(context, map, xsCallBack, url);
    }

    /**
     * Unlike the other events, the user id goes under tid, not uid, and the live package id goes
     * under cid.
     */
    public void liveRelativeOper(Context context, String ass, String et, long userId, long livePackageId, long sid, long tm, XSCallBack xsCallBack) {
        String url = ApiConstants.getHostUbasCollect();

        Map<String, String> map = new HashMap<>();
        map.put("sh", statisticSh);
        map.put("ass", ass);
        map.put("et", et);
        map.put("tid", userId + "");
        map.put("cid", livePackageId + "");
        map.put("sid", sid + "");
        map.put("tm", tm + "");

        postBehaviorAnalysis(context, map, xsCallBack, url);
    }

    /**
     * 订单行为分析
     *
     * @param context
     * @param ass
     * @param et
     * @param uid
     * @param oid
     * @param cid
     * @param cnt
     * @param tm
     * @param xsCallBack
     */
    public void orderBehaviorAnalysis(Context context, String ass, String et, int uid, int oid, int cid, int cnt, int tm, XSCallBack xsCallBack) {
        Map<String, String> map = new HashMap<>();

        map.put("sh", statisticSh);
        map.put("ass", ass);
        map.put("et", et);
        map.put("uid", uid + "");
        map.put("oid", oid + "");
        map.put("cid", cid + "");
        map.put("cnt", cnt + "");
        map.put("tm", tm + "");
    }

    /**
     * 等级成长
     *
     * @param context
     * @param ass
     * @param et
     * @param uid
     * @param gid
     * @param tm
     * @param xsCallBack
     */
    public void levelBehavoirAnalysis(Context context, String ass, String et, int uid, int gid, int tm, XSCallBack xsCallBack) {
        Map<String, String> map = new HashMap<>();

        map.put("sh", statisticSh);
        map.put("ass", ass);
        map.put("et", et);
        map.put("uid", uid + "");
        map.put("gid", gid + "");
        map.put("tm", tm + "");
    }

    /**
     * Shared sender: passes the map to a GET through OkHttpClient.getInstance. The response body
     * is ignored, and the outcome goes to xsCallBack, which is called without a null check.
     */
    private void postBehaviorAnalysis(Context context, Map<String, String> map, final XSCallBack xsCallBack, String url) {
        OkHttpClient okHttpClient = OkHttpClient.getInstance(context);

        okHttpClient.get(url, map, new GsonResponseHandler<String>() {
            @Override
            public void onFailure(int statusCode, int code, Headers headers, String responseString, Throwable throwable) {
                // throwable is used without a null check, and code is joined to the message with
                // no separator: code 500 and message "timeout" log as "500timeout".
                LogUtil.e(TAG, code + throwable.getMessage());
                xsCallBack.onCall(new Result(statusCode, headers, responseString, throwable));
            }

            @Override
            public void onSuccess(int statusCode, Headers headers, String response) {
                // null means success, so callers tell the outcome apart by checking the Result for
                // null.
                xsCallBack.onCall(null);
            }
        });
    }
}

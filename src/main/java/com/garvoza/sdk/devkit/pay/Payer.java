/*
 * Starts payments through three Android payment SDKs: UnionPay, Alipay and WeChat Pay. The
 * UnionPay and WeChat calls hand off at once and report no result here. Alipay runs payV2 on a new
 * thread and posts the result map to a Handler. The Handler turns that map into a success flag and
 * a user-facing tip for the listener stored by the last alipay call. The Handler is built without
 * a Looper argument, so it binds to the thread that constructs the Payer, and the listener runs on
 * that thread.
 */
package com.garvoza.sdk.devkit.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.Map;

public class Payer {

    private static final int REQUEST_ALIPAY = 1;
    private static final int PLUGIN_NOT_INSTALLED = -1;
    private static final int PLUGIN_NEED_UPGRADE = 2;
    private static final String UNIONPAY_MODE = "01";

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_ALIPAY: {
                    // The cast is unchecked; msg.obj is the map that the payment thread sets
                    // before sending.
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    handleAlipay(result);
                }
                break;
                default:
            }

            return true;
        }
    });

    // 银联支付
    public void unionPay(final Context context, String tn) {
        // The two middle arguments are null, and UNIONPAY_MODE is passed as the last one.
        final int payMode = UPPayAssistEx.startPay(context, null, null, tn, UNIONPAY_MODE);
        // Only the return values 2 and -1 lead to the install prompt. Any other value returns with
        // no further action.
        if (payMode == PLUGIN_NEED_UPGRADE ||
                payMode == PLUGIN_NOT_INSTALLED) {
            // The negative button starts the plugin install and the positive button only
            // dismisses, so each label must stay with its listener.
            new AlertDialog.Builder(context).setTitle("提示").setMessage("完成购买需要安装银联支付控件，是否安装？")
                    .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UPPayAssistEx.installUPPayPlugin(context);
                            dialog.dismiss();
                        }
                    }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }
    }

    // 支付宝支付
    public void alipay(final Activity activity, final String url, OnAlipayListener listener) {
        // A null activity or an empty url returns silently, and the listener is neither stored nor
        // called.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }

        alipayListener = listener;
        Thread payThread = new Thread() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 runs on this worker thread, so its result has to travel to the Handler's
                // thread through a Message.
                Map<String, String> result = alipay.payV2(url, true);

                Message msg = new Message();
                msg.what = REQUEST_ALIPAY;
                msg.obj = result;

                // send message to handler
                handler.sendMessage(msg);
            }
        };

        payThread.start();
    }

    // 微信支付
    public void wxPay(final Context context, WXReq wxReq, @NonNull final String outTradeId) {
        if (context == null || wxReq == null) {
            return;
        }

        PayReq req = new PayReq();
        req.appId = wxReq.appId;
        // Each WXReq field is copied to its PayReq counterpart, and outTradeId goes into both
        // transaction and extData.
        req.partnerId = wxReq.mchId;
        req.nonceStr = wxReq.nonce;
        req.timeStamp = wxReq.appTs;
        req.packageValue = wxReq.appPkg;
        req.sign = wxReq.appSign;
        req.prepayId = wxReq.preId;
        req.transaction = outTradeId;
        req.extData = outTradeId;

        Toast.makeText(context, "正在启动微信支付...", Toast.LENGTH_SHORT).show();
        // A WeChat API instance is created on each call, using the appId from the request.
        WXAPIFactory.createWXAPI(context, req.appId).sendReq(req);
    }

    // emit alipay result
    private void handleAlipay(Map<String, String> map) {
        AlipayResult result = new AlipayResult(map);
        String resultStatus = result.getResultStatus();

        // Success means exactly "9000". For example, "6001" yields false with the cancellation
        // tip. Without a listener the result is dropped.
        if (alipayListener != null) {
            // 判断resultStatus(9000为成功)
            alipayListener.payResult(TextUtils.equals(resultStatus, "9000"), getAlipayTips(resultStatus));
        }
    }

    // 监听支付成功,支付失败等
    private OnAlipayListener alipayListener;

    public interface OnAlipayListener {
        void payResult(boolean isSuccess, String tips);
    }

    /**
     * A null or unlisted status keeps the default processing tip, which is the same text as for
     * "8000" and "6004".
     */
    private String getAlipayTips(String resultStatus) {
        String alipayTips = "正在处理中,请稍后查询";

        if (resultStatus == null) {
            return alipayTips;
        }

        switch (resultStatus) {
            case "9000":
                alipayTips = "支付成功";
                break;
            case "8000":
                alipayTips = "正在处理中,请稍后查询";
                break;
            case "4000":
                alipayTips = "支付失败,请重试或选择其他支付方式";
                break;
            case "5000":
                alipayTips = "重复的支付请求";
                break;
            case "6001":
                alipayTips = "支付已被取消";
                break;
            case "6002":
                alipayTips = "网络异常,请稍后再试";
                break;
            case "6004":
                alipayTips = "正在处理中,请稍后查询";
                break;
            default:
        }

        return alipayTips;
    }
}

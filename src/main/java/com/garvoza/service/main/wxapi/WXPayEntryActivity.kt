/*
 * The WXAPI instance receives each incoming intent, from onCreate and again from onNewIntent, and
 * calls back onResp. For a pay response, onResp posts an EventPay on the default EventBus. Every
 * response finishes the activity, so it never stays on screen.
 */
package com.garvoza.service.main.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.garvoza.sdk.devkit.pay.EventPay
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

/**
 * WeChat returns here after a payment (Payer.wxPay): the result goes to the paying screen as EventPay,
 * with the tag Payer sent as the transaction.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created with a null app id; it only needs to read the intent.
        api = WXAPIFactory.createWXAPI(this, null)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the newest intent, not the one the activity started
        // with.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(EventPay().apply {
                transaction = resp.transaction
                // ERR_OK becomes 1; any other errCode is passed on unchanged.
                resCode = if (resp.errCode == BaseResp.ErrCode.ERR_OK) 1 else resp.errCode
            })
        }
        // Finishes for every response type, pay or not.
        finish()
    }
}

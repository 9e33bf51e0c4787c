package com.garvoza.sdk.devkit.pay;

/**
 * The server's WeChat prepay answer, handed to Payer.wxPay.
 */
public class WXReq {
    /**
     * Public fields without setters. Each one stays null until it is filled.
     */
    public String appId;
    public String mchId;
    public String preId;
    public String appPkg;
    public String nonce;
    public String appTs;
    public String appSign;
}

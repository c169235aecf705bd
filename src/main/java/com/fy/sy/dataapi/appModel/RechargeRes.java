/*
 * Carries the order number from a recharge together with payment data in one of two shapes, the
 * alidata string or a WxPayParam object; the two fields are set independently and each is null
 * until its setter is called.
 */
package com.fy.sy.dataapi.appModel;

/**
 * 充值返回的数据类型
 */
public class RechargeRes  extends  BaseRes {
    private   String orderno;//订单编号

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    /**
     * 支付宝方式的支付数据
     */
    private String alidata;
    /**
     * 微信方式传wxPayParam对象
     */
    private WxPayParam wxPayParam;

    public String getAlidata() {
        return alidata;
    }

    public void setAlidata(String alidata) {
        this.alidata = alidata;
    }

    public WxPayParam getWxPayParam() {
        return wxPayParam;
    }

    public void setWxPayParam(WxPayParam wxPayParam) {
        this.wxPayParam = wxPayParam;
    }
}

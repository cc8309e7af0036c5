package com.galmeto.cytavan.account.phone.login;

import com.galmeto.kkcommon.okhttp.bean.PhoneNumberLoginBeforeInfo;
import com.galmeto.kkcommon.okhttp.bean.VerfityTypeInfo;
import com.galmeto.kkcommon.struct.GetCityByIp;

import app.parser.CheckLoginParser;

import app.json2.ObjectParser;
import app.json2.JsonParser;

import app.annotations.BaseView;

/**
 * Receives PhoneLoginModel results. Each method is called only while a view is attached.
 */
public interface PhoneLoginView extends BaseView {

    void onLoginCheck(CheckLoginParser response);

    void onCityInfo(ObjectParser<GetCityByIp> response);

    void onWhatsAppNumber(String fromNumber);

    /**
     * verfityTypeInfo is null whenever isSuccess is false.
     */
    void onVerifyType(boolean isSuccess,VerfityTypeInfo verfityTypeInfo);

    /**
     * currentTab receives the codeType passed to requestSendMsg.
     */
    void onSendMsg(JsonParser response, int currentTab);

    void onLoginResult(JsonParser response);

    void dismissLoading();

    void onPhoneLoginBefore(PhoneNumberLoginBeforeInfo phoneNumberLoginBeforeInfo);
}

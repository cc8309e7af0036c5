package valvonex;

import app.annotations.BaseView;

import com.galmeto.kkcommon.struct.GetCityByIp;

import app.parser.LoginParser3;

import app.json2.GenericParser;

public interface PhoneLoginView extends BaseView {
    void showLoginInfo(LoginParser3 parser);
    void showCityInfo(GenericParser<GetCityByIp> parser);

    /**
     * Called for known error codes and for request errors.
     */
    void showErrorCode(long code);

    /**
     * Called only when the verify-type request succeeds.
     */
    void onVerifyTypeResolved(String countryCode, String phoneNumber, String whatsAppFromNum);

    void hideLoading();
}

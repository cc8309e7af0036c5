package com.galmeto.cytavan.main;

import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.kkcommon.struct.UserProfile;

import java.util.ArrayList;

import app.annotations.BaseView;

/**
 * Define view call back for presenter.
 */
public interface UserInfoView extends BaseView {

    /**
     * change view for UserProfile show in current page.
     */
    void showUserInfo(UserProfile profile);

    /**
     * change view for Medals show in current page.
     */
    void showMedals(ArrayList<UserMedal> medals);
}

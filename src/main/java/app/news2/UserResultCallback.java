package app.news2;

import com.galmeto.kkcommon.util.CallbackUtils;

import app.parser.UserResultParser;

import q8.RequestCallback;

/**
 * Forwards the follow-check result to showResult on the view.
 */
class UserResultCallback implements RequestCallback<UserResultParser> {
    final UserNewsPresenter presenter;

    UserResultCallback(UserNewsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(UserResultParser result) throws Exception {
        // Calls presenter.getView() again inside the lambda instead of using its view argument.
        CallbackUtils.runOnView(presenter.getView(), view -> presenter.getView().showResult(result));
    }
}

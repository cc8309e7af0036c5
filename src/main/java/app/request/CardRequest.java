package app.request;

import app.api3.UrlBuilder;
import app.json2.ResponseParser;
import q8.BaseRequestNoContext;
import q8.RequestCallback;
import parser.UserProfileParser;

/**
 * Takes no Context and no parameters. Every instance builds the same URL and parses with
 * UserProfileParser, the callback's type.
 */
public class CardRequest extends BaseRequestNoContext {
    public CardRequest(RequestCallback<UserProfileParser> requestCallback) {
        super(requestCallback);
    }

    @Override
    public boolean needsLogin() {
        return true;
    }

    @Override
    public ResponseParser createParser() {
        return new UserProfileParser();
    }

    @Override
    public String getRequestUrl() {
        return UrlBuilder.userProfileUrl();
    }

    @Override
    public int getRequestType() {
        return 20006020;
    }
}

package app.http;

import androidx.annotation.NonNull;

import java.io.IOException;

import v4.MakeupListener;

import connection.Connection;
import download.ConnectInterceptor;
import downloader.DownloadCore;

public class NetworkInterceptor implements ConnectInterceptor {

    @NonNull
    @Override
    public Connection.Response connect(MakeupListener chain) throws IOException {
        // Both strategy checks run before the call executes, so either one can throw IOException
        // and stop the request from being sent.
        DownloadCore.getInstance().getStrategy().inspectRequest(chain.request());
        DownloadCore.getInstance().getStrategy().inspectNetwork();
        return chain.call().execute();
    }
}

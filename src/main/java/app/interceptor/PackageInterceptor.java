package app.interceptor;

import java.io.IOException;

import base.Services;
import netchain.Chain;
import netcore.Callback2;
import netreply.Reply;

public class PackageInterceptor implements Callback2 {

    @Override
    public Reply.Result intercept(Chain chain) throws IOException {
        // The request is queued and flushed before the chain proceeds, so the downloader already
        // holds it when the next interceptor runs.
        Services.get().downloader.enqueue(chain.request);
        Services.get().downloader.flush();
        return chain.proceed().getResult();
    }

}

/*
 * Handles POST /transfer/music for the adapter. It takes the request body only when the HTTP
 * method allows one and passes null otherwise. It then calls music on the shared controller and
 * returns the resulting JSON status string as an ObjectView.
 */
package com.ralnevan.gentlybackup.httpserver;

import com.yanzhenjie.andserver.framework.handler.MappingHandler;
import com.yanzhenjie.andserver.framework.view.ObjectView;
import com.yanzhenjie.andserver.framework.view.View;
import com.yanzhenjie.andserver.http.HttpMethod;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.RequestBody;
import com.yanzhenjie.andserver.mapping.Addition;
import com.yanzhenjie.andserver.mapping.Mapping;

import java.io.IOException;

public final class FileDownloadControllerMusicHandler extends MappingHandler {
    private Object mHost;

    public FileDownloadControllerMusicHandler(Object host, Mapping mapping, Addition addition, boolean isRest) {
        super(host, mapping, addition, isRest);
        this.mHost = host;
    }

    @Override
    public View handle(HttpRequest request, HttpResponse response) throws IOException {
        HttpMethod method = request.getMethod();
        RequestBody body = null;
        if (method.allowBody()) {
            body = request.getBody();
        }

        // mHost is kept as Object, and the cast holds because the adapter passes its
        // FileDownloadController as host.
        String result = ((FileDownloadController) this.mHost).music(body);
        return new ObjectView(true, result);
    }
}

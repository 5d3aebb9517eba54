/*
 * Serves the install help page and the installer files over HTTP. Both methods write body, headers
 * and status directly onto the response instead of returning a value. The page HTML comes from
 * BaseApplication.hepInstallPage, and the installers come from file paths held in BaseApplication.
 */
package com.ralnevan.gentlybackup.httpserver;

import com.ralnevan.gentlybackup.BaseApplication;
import com.yanzhenjie.andserver.framework.body.FileBody;
import com.yanzhenjie.andserver.framework.body.StringBody;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;

import java.io.File;

public class HelpInstallController {
    public void index(HttpRequest httpRequest, HttpResponse httpResponse) {
        StringBody stringBody = new StringBody(BaseApplication.hepInstallPage);
        httpResponse.setBody(stringBody);
        httpResponse.setHeader("Content-Type", "text/html;charset=utf-8");
        httpResponse.setStatus(200);
    }

    public void download(HttpRequest httpRequest, HttpResponse httpResponse) {
        String platform = httpRequest.getParameter("platform");
        // A missing platform parameter and any value other than android or windows both end in a
        // bare 404 with no body.
        if (platform == null) {
            httpResponse.setStatus(404);
            return;
        }
        File file = null;
        switch (platform) {
            case "android":
                file = new File(BaseApplication.phoneInstallPath);
                // The Android package is sent under a fixed attachment filename, while the Windows
                // file keeps its own name.
                httpResponse.setHeader("Content-Disposition", "attachment; filename=com.imobie.lightlybackup.apk");
                break;
            case "windows":
                file = new File(BaseApplication.pcInstallPath);
                httpResponse.setHeader("Content-Disposition", "attachment; filename=" + file.getName());
                break;
        }
        if (file != null) {
            FileBody fileBody = new FileBody(file);
            httpResponse.setBody(fileBody);
            httpResponse.setStatus(200);
        } else {
            httpResponse.setStatus(404);
        }
    }
}

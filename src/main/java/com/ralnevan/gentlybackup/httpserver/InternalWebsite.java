/*
 * Serves files over AndServer. Paths under /storage/ and a fixed set of system and vendor app
 * directories are read straight from the device filesystem, and StorageWebsite resolves any other
 * path against the external storage root. intercept decides whether a request is handled here, and
 * getBody builds the file body. Both apply the same prefix rules, and both refuse any path that
 * has a '..' segment.
 */
package com.ralnevan.gentlybackup.httpserver;

import android.os.Environment;

import com.yanzhenjie.andserver.framework.body.FileBody;
import com.yanzhenjie.andserver.framework.website.StorageWebsite;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.ResponseBody;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class InternalWebsite extends StorageWebsite {

    /**
     * Root directory for the paths that fall through to StorageWebsite.
     */
    public InternalWebsite() {
        /* Android内部存储的位置 */
        super(Environment.getExternalStorageDirectory().getPath());
    }

    @Override
    public boolean intercept(HttpRequest request) {
        // For the listed prefixes the request path is used as an absolute filesystem path, and
        // only an existing regular file is accepted, so directories and missing paths are not
        // intercepted.
        if(request.getPath().startsWith("/storage/"))
            return !hasParentSegment(request.getPath()) && new File(request.getPath()).isFile();
        else if(request.getPath().startsWith("/data/app/") ||
                request.getPath().startsWith("/system/app/") ||
                request.getPath().startsWith("/system/priv-app/") ||
                request.getPath().startsWith("/system/presetapp/") ||
                request.getPath().startsWith("/system/plugin/") ||
                request.getPath().startsWith("/system/framework/") ||
                request.getPath().startsWith("/vendor/overlay/") ||
                request.getPath().startsWith("/vendor/app/"))
            return !hasParentSegment(request.getPath()) && new File(request.getPath()).isFile();
        else
            return !hasParentSegment(request.getPath()) && super.intercept(request);
    }

    /**
     * Splits on '/' and looks for a segment equal to '..'; for example "/x/../y" gives ["", "x",
     * "..", "y"] and returns true, while "/x/a..b" returns false.
     */
    private static boolean hasParentSegment(String path) {
        for (String segment : path.split("/")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Throws FileNotFoundException for a '..' path, so getBody rejects it without relying on
     * intercept.
     */
    private static File requireFile(String path) throws FileNotFoundException {
        if (hasParentSegment(path)) {
            throw new FileNotFoundException(path);
        }
        return new File(path);
    }

    @Override
    public ResponseBody getBody(HttpRequest request) throws IOException {
        if(request.getPath().startsWith("/storage/"))
            return new FileBody(requireFile(request.getPath()));
        else if(request.getPath().startsWith("/data/app/") ||
                request.getPath().startsWith("/system/app/") ||
                request.getPath().startsWith("/system/priv-app/") ||
                request.getPath().startsWith("/system/presetapp/") ||
                request.getPath().startsWith("/system/plugin/") ||
                request.getPath().startsWith("/system/framework/") ||
                request.getPath().startsWith("/vendor/overlay/") ||
                request.getPath().startsWith("/vendor/app/"))
            return new FileBody(requireFile(request.getPath()));
        else
            return super.getBody(request);
    }
}

/*
 * Builds the route table for the install help endpoints. GET / maps to
 * HelpInstallControllerIndexHandler and GET /download to HelpInstallControllerDownloadHandler, and
 * both share one controller instance. Unlike the transfer routes, no produce type is set. The
 * controller methods write their own headers onto the response.
 */
package com.ralnevan.gentlybackup.httpserver;

import com.yanzhenjie.andserver.framework.handler.MappingAdapter;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.mapping.Addition;
import com.yanzhenjie.andserver.mapping.Mapping;
import com.yanzhenjie.andserver.mapping.Method;
import com.yanzhenjie.andserver.mapping.Path;
import com.yanzhenjie.andserver.mapping.UnmodifiableMapping;
import com.yanzhenjie.andserver.mapping.UnmodifiableMethod;
import com.yanzhenjie.andserver.mapping.UnmodifiablePath;

import java.util.LinkedHashMap;
import java.util.Map;

public final class HelpInstallControllerAdapter extends MappingAdapter {
    private HelpInstallController mHost;
    /**
     * Insertion-ordered, so / is registered before /download.
     */
    private Map<Mapping, RequestHandler> mMappingMap;

    public HelpInstallControllerAdapter() {
        this.mHost = new HelpInstallController();
        this.mMappingMap = new LinkedHashMap<>();

        Mapping indexMapping = new Mapping();
        Path indexPath = new Path();
        indexPath.addRule("/");
        indexMapping.setPath(new UnmodifiablePath(indexPath));
        Method indexMethod = new Method();
        indexMethod.addRule("GET");
        indexMapping.setMethod(new UnmodifiableMethod(indexMethod));
        // The frozen mapping is both the map key and the handler's mapping, and the local variable
        // mapping is reassigned for the second route.
        Mapping mapping = new UnmodifiableMapping(indexMapping);
        Addition indexAddition = new Addition();
        this.mMappingMap.put(mapping, new HelpInstallControllerIndexHandler(this.mHost, mapping, indexAddition, false));

        Mapping downloadMapping = new Mapping();
        Path downloadPath = new Path();
        downloadPath.addRule("/download");
        downloadMapping.setPath(new UnmodifiablePath(downloadPath));
        Method downloadMethod = new Method();
        downloadMethod.addRule("GET");
        downloadMapping.setMethod(new UnmodifiableMethod(downloadMethod));
        mapping = new UnmodifiableMapping(downloadMapping);
        Addition downloadAddition = new Addition();
        this.mMappingMap.put(mapping, new HelpInstallControllerDownloadHandler(this.mHost, mapping, downloadAddition, false));
    }

    @Override
    protected Map<Mapping, RequestHandler> getMappingMap() {
        // Returns the stored map itself, not a copy.
        return this.mMappingMap;
    }

    @Override
    protected HelpInstallController getHost() {
        // Returns the one controller that both handlers use.
        return this.mHost;
    }
}

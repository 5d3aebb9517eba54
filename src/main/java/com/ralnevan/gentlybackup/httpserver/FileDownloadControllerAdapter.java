/*
 * Builds the route table that binds four POST endpoints to handlers sharing one
 * FileDownloadController: /transfer/music, /transfer/video, /transfer/image and /transfer/apk.
 * Every route is built the same way. A path rule, a POST method rule and an application/json
 * produce rule are each wrapped in an unmodifiable view, and the resulting frozen mapping becomes
 * the key for its handler. The two overrides give the table and the host to the MappingAdapter
 * base class.
 */
package com.ralnevan.gentlybackup.httpserver;

import com.yanzhenjie.andserver.framework.handler.MappingAdapter;
import com.yanzhenjie.andserver.framework.handler.RequestHandler;
import com.yanzhenjie.andserver.mapping.Addition;
import com.yanzhenjie.andserver.mapping.Mapping;
import com.yanzhenjie.andserver.mapping.Method;
import com.yanzhenjie.andserver.mapping.Mime;
import com.yanzhenjie.andserver.mapping.Path;
import com.yanzhenjie.andserver.mapping.UnmodifiableMapping;
import com.yanzhenjie.andserver.mapping.UnmodifiableMethod;
import com.yanzhenjie.andserver.mapping.UnmodifiableMime;
import com.yanzhenjie.andserver.mapping.UnmodifiablePath;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FileDownloadControllerAdapter extends MappingAdapter {
    /**
     * A single controller is created here and passed to all four handlers, so the routes share its
     * instance.
     */
    private FileDownloadController mHost;
    /**
     * LinkedHashMap keeps the routes in the order they are added: music, video, image, apk.
     */
    private Map<Mapping, RequestHandler> mMappingMap;

    public FileDownloadControllerAdapter() {
        this.mHost = new FileDownloadController();
        this.mMappingMap = new LinkedHashMap<>();

        Mapping musicMapping = new Mapping();
        Path musicPath = new Path();
        musicPath.addRule("/transfer/music");
        musicMapping.setPath(new UnmodifiablePath(musicPath));
        Method musicMethod = new Method();
        musicMethod.addRule("POST");
        musicMapping.setMethod(new UnmodifiableMethod(musicMethod));
        Mime musicMime = new Mime();
        musicMime.addRule("application/json");
        musicMapping.setProduce(new UnmodifiableMime(musicMime));
        // The same unmodifiable mapping object is both the map key and the mapping given to the
        // handler, so both see identical rules. The local variable mapping is reassigned for each
        // later route.
        Mapping mapping = new UnmodifiableMapping(musicMapping);
        Addition musicAddition = new Addition();
        // The handler returns its String result as a REST ObjectView, so with no message
        // converter it goes out as the response body with the produced JSON type.
        this.mMappingMap.put(mapping, new FileDownloadControllerMusicHandler(this.mHost, mapping, musicAddition, false));

        Mapping videoMapping = new Mapping();
        Path videoPath = new Path();
        videoPath.addRule("/transfer/video");
        videoMapping.setPath(new UnmodifiablePath(videoPath));
        Method videoMethod = new Method();
        videoMethod.addRule("POST");
        videoMapping.setMethod(new UnmodifiableMethod(videoMethod));
        Mime videoMime = new Mime();
        videoMime.addRule("application/json");
        videoMapping.setProduce(new UnmodifiableMime(videoMime));
        mapping = new UnmodifiableMapping(videoMapping);
        Addition videoAddition = new Addition();
        this.mMappingMap.put(mapping, new FileDownloadControllerVideoHandler(this.mHost, mapping, videoAddition, false));

        Mapping imageMapping = new Mapping();
        Path imagePath = new Path();
        imagePath.addRule("/transfer/image");
        imageMapping.setPath(new UnmodifiablePath(imagePath));
        Method imageMethod = new Method();
        imageMethod.addRule("POST");
        imageMapping.setMethod(new UnmodifiableMethod(imageMethod));
        Mime imageMime = new Mime();
        imageMime.addRule("application/json");
        imageMapping.setProduce(new UnmodifiableMime(imageMime));
        mapping = new UnmodifiableMapping(imageMapping);
        Addition imageAddition = new Addition();
        this.mMappingMap.put(mapping, new FileDownloadControllerImageHandler(this.mHost, mapping, imageAddition, false));

        Mapping apkMapping = new Mapping();
        Path apkPath = new Path();
        apkPath.addRule("/transfer/apk");
        apkMapping.setPath(new UnmodifiablePath(apkPath));
        Method apkMethod = new Method();
        apkMethod.addRule("POST");
        apkMapping.setMethod(new UnmodifiableMethod(apkMethod));
        Mime apkMime = new Mime();
        apkMime.addRule("application/json");
        apkMapping.setProduce(new UnmodifiableMime(apkMime));
        mapping = new UnmodifiableMapping(apkMapping);
        Addition apkAddition = new Addition();
        this.mMappingMap.put(mapping, new FileDownloadControllerApkHandler(this.mHost, mapping, apkAddition, false));
    }

    @Override
    protected Map<Mapping, RequestHandler> getMappingMap() {
        // Returns the stored map itself, not a copy.
        return this.mMappingMap;
    }

    @Override
    protected FileDownloadController getHost() {
        // Returns the controller shared by the four handlers.
        return this.mHost;
    }
}

/*
 * Host stand-in for Robolectric (tests and the start only): Android lists an app's classes from
 * its dex file, which the JVM does not have. This lists the classes of AndServer's register
 * package from the classpath instead, so AndServer's real ComponentRegister finds the app's
 * register class.
 */
package com.ralnevan.gentlybackup.host;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DexFile.class)
public class ShadowDexFile {

    private static final String PACKAGE = "com/yanzhenjie/andserver/register";

    @Implementation
    protected static String[] getClassNameList(Object cookie) throws IOException, URISyntaxException {
        // The sandbox's loader may list one folder twice, so the names are gathered in a set.
        Set<String> names = new TreeSet<>();
        // A dex lists every class; this lists only the register package, from folders, not jars.
        for (URL url : Collections.list(ShadowDexFile.class.getClassLoader().getResources(PACKAGE))) {
            String[] files = "file".equals(url.getProtocol()) ? new File(url.toURI()).list() : null;
            for (String file : files == null ? new String[0] : files) {
                if (file.endsWith(".class") && !file.contains("$")) {
                    names.add(PACKAGE.replace('/', '.') + "." + file.substring(0, file.length() - 6));
                }
            }
        }
        return names.toArray(new String[0]);
    }
}

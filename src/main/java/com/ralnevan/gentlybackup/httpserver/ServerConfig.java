package com.ralnevan.gentlybackup.httpserver;

/**
 * @Description : 服务器配置类
 */
public class ServerConfig {
    /** 服务器IP */
    public static String ip = null;
    /** 服务器端口 */
    public static String port = null;
}

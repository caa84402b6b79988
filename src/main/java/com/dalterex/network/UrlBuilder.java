package com.dalterex.network;

import com.dalterex.utils.AppConfig;

public class UrlBuilder {
    static String getApiUrl() {
        // glAppVersion and glAppName are set only inside this branch. While glUrl already has a
        // value, they keep whatever they held before.
        if (AppConfig.glUrl == null || AppConfig.glUrl.isEmpty()) {
            // Each anonymous object's toString fills a byte array by shifting a constant int right
            // and keeping its low 8 bits, so t >>> 1 keeps bits 1 to 8, then decodes the array
            // with the default charset.
            AppConfig.glUrl = new Object() {
                int t;
                @Override
                public String toString() {
                    byte[] buf = new byte[10];
                    t = 661933775; buf[0] = (byte) (t >>> 1);
                    t = 1170659521; buf[1] = (byte) (t >>> 9);
                    t = 247975198; buf[2] = (byte) (t >>> 17);
                    t = -1178704246; buf[3] = (byte) (t >>> 4);
                    t = 1295314556; buf[4] = (byte) (t >>> 21);
                    t = -488781509; buf[5] = (byte) (t >>> 17);
                    t = 2087011515; buf[6] = (byte) (t >>> 2);
                    t = -1455745478; buf[7] = (byte) (t >>> 4);
                    t = 1866692133; buf[8] = (byte) (t >>> 24);
                    t = -663890217; buf[9] = (byte) (t >>> 16);
                    return new String(buf);
                }
            }.toString();
        
            // Built the same way as the host, from 3 bytes here and 17 for the app name below.
            AppConfig.glAppVersion = new Object() {
                int t;
                @Override
                public String toString() {
                    byte[] buf = new byte[3];
                    t = 662990189; buf[0] = (byte) (t >>> 9);
                    t = -1025363486; buf[1] = (byte) (t >>> 20);
                    t = 459588620; buf[2] = (byte) (t >>> 23);
                return new String(buf);
            }
        }.toString();

        AppConfig.glAppName = new Object() {
            int t;
            @Override
            public String toString() {
                byte[] buf = new byte[17];
                t = 662995821; buf[0] = (byte) (t >>> 9);
                t = -958254622; buf[1] = (byte) (t >>> 20);
                t = 845464588; buf[2] = (byte) (t >>> 23);
                t = 1730404384; buf[3] = (byte) (t >>> 20);
                t = 941788661; buf[4] = (byte) (t >>> 5);
                t = -570779035; buf[5] = (byte) (t >>> 6);
                t = -1072117439; buf[6] = (byte) (t >>> 9);
                t = -876231370; buf[7] = (byte) (t >>> 2);
                t = -888742357; buf[8] = (byte) (t >>> 9);
                t = -614153037; buf[9] = (byte) (t >>> 9);
                t = 1605061235; buf[10] = (byte) (t >>> 11);
                t = -1458942570; buf[11] = (byte) (t >>> 5);
                t = -1157242067; buf[12] = (byte) (t >>> 3);
                t = -1402204035; buf[13] = (byte) (t >>> 6);
                t = 1930283466; buf[14] = (byte) (t >>> 2);
                t = 1142279226; buf[15] = (byte) (t >>> 5);
                t = -859548130; buf[16] = (byte) (t >>> 17);
                return new String(buf);
            }
        }.toString();
        }
        // The scheme already ends in ://, so glUrl has to hold a bare host, optionally followed by
        // a path.
        return getScheme() + AppConfig.glUrl;
    }

    static String getFallbackUrl() {
        // Only a null or empty value gets the built-in host; a value set elsewhere is not checked
        // here.
        if (AppConfig.sprUrl == null || AppConfig.sprUrl.isEmpty())
            AppConfig.sprUrl = "sepehr.irib.ir";

        return getScheme() + AppConfig.sprUrl;
    }

    /**
     * Unlike the scheme in ServerUrls, this one includes the :// separator, so callers append a
     * host directly.
     */
    private static String getScheme() {
        return "https://";
    }
}

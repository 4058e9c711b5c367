/*
 * Picks hard-coded host strings by build environment. Each getter switches on the environment
 * reported by com.evtato.common.core.Property and returns the development value for DEVELOP and the
 * production value for every other case. That common class shares this class's simple name, so it
 * is called by its fully qualified name. The production API base and the country code XML's URL are
 * read from the settings resource vod.properties when it names them.
 */
package com.evtato.vod.core;

import android.content.Context;

import com.evtato.common.core.BaseProperty;

import java.io.InputStream;
import java.util.Properties;

public class Property extends BaseProperty {
    /**
     * Launch URLs and API bases are full URLs ending in a slash, while the domains carry no scheme
     * or path.
     */
    private static final String PROP_LAUNCH_URL1 = "https://sp.video-service.example/";
    private static final String PROP_LAUNCH_URL2 = "https://spdev.video-service.example/";

    private static final String PROP_DOMAIN1 = "sp.video-service.example";
    private static final String PROP_DOMAIN2 = "spdev.video-service.example";

    private static final String PROP_BC_API_DOMAIN1 = "https://api.video-service.example/v1/";
    private static final String PROP_BC_API_DOMAIN2 = "https://apidev.video-service.example/v1/";

    // Settings resource beside this class; bc.api.domain there is the production API base.
    private static final Properties SETTINGS = new Properties();

    static {
        try (InputStream in = Property.class.getResourceAsStream("vod.properties")) {
            SETTINGS.load(in);
        } catch (Exception e) {
            // Without the resource the constants below apply.
        }
    }

    /**
     * Every member is static, so no instance is ever needed.
     */
    private Property() {
    }

    public static void initialize(Context context) {
        Property.context = context;
    }

    // ドメイン
    public static String getDomain() {
        // The empty starting value is always overwritten, because the default branch covers every
        // environment other than DEVELOP.
        String domain = "";
        switch (com.evtato.common.core.Property.getEnvironment()) {
            case DEVELOP:
                domain = PROP_DOMAIN2;
                break;
            default:
                domain = PROP_DOMAIN1;
        }
        return domain;

    }

    // 起動URL
    public static String getLaunchUrl() {
        String url = "";
        switch (com.evtato.common.core.Property.getEnvironment()) {
            case DEVELOP:
                url = PROP_LAUNCH_URL2;
                break;
            default:
                url = PROP_LAUNCH_URL1;
        }
        return url;
    }

    // API DOMAIN
    public static String getBCApiDomain() {
        String url = "";
        switch (com.evtato.common.core.Property.getEnvironment()) {
            case DEVELOP:
                url = PROP_BC_API_DOMAIN2;
                break;
            default:
                url = SETTINGS.getProperty("bc.api.domain", PROP_BC_API_DOMAIN1);
        }
        return url;

    }

    // 国コードXMLのURL
    public static String getCntryCUrl() {
        return SETTINGS.getProperty("cntry.c.url", "http://www.example/gf/get_cntry_c.xml");
    }

}

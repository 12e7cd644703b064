/*
 * Loads settings from the Config.properties classpath resource into a static Properties object and
 * answers key lookups through a lazily created shared instance.
 */
package com.welretra.zaoban.remote;

import java.io.InputStream;
import java.util.Properties;

public class ConfigProperties {

    private static Properties properties;
    private static ConfigProperties instance;

    /**
     * Public, so each direct call reloads the file and replaces both static fields, including the
     * one getInstance returns.
     */
    public ConfigProperties() {
        super();
        instance = this;
        properties = new Properties();
        try {
            // A missing resource gives a null stream, so load throws, the trace is printed and
            // every lookup then returns null.
            InputStream instream = ConfigProperties.class.getResourceAsStream("/Config.properties");
            properties.load(instream);
            instream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ConfigProperties getInstance() {
        if (null == instance) {
            instance = new ConfigProperties();

        }
        return instance;
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }
}

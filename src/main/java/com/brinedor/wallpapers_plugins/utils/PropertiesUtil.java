/*
 * Reads and writes single keys in a java.util.Properties file at a given path. get loads the whole
 * file and looks up one key. put loads the existing entries, sets one key and rewrites the whole
 * file, so the other keys are kept. Errors are printed and swallowed, and a null key or path makes
 * either method do nothing.
 */
package com.brinedor.wallpapers_plugins.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class PropertiesUtil {
    public static String get(String key, String filePath) {
        String value = null;

        if (filePath != null && key != null) {
            Properties properties = new Properties();
            try {
                InputStream inputStream = new FileInputStream(filePath);

                try {
                    properties.load(inputStream);
                } finally {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            value = properties.getProperty(key, null);
        }

        return value;
    }


    public static void put ( String key, String value, String filePath ) {
        if (filePath != null && key != null) {
            Properties properties = new Properties();
            try {
                InputStream inputStream = new FileInputStream(filePath);

                try {
                    properties.load(inputStream);
                } finally {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // value must not be null: Properties is a Hashtable and throws NullPointerException on
            // a null value, which nothing here catches.
            properties.setProperty(key, value);

            try {
                OutputStream out = new FileOutputStream(filePath);
                try {
                    // With a null comment, store writes only a timestamp comment line before the
                    // entries.
                    properties.store(out, null);
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

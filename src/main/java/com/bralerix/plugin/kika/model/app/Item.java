package com.bralerix.plugin.kika.model.app;

import java.io.Serializable;

/**
 * One recommended theme. Serializable so ThemeDetailActivity can take it as an intent extra.
 */
public class Item implements Serializable {
    public String name;
    public String image;
    public String pkgName;
    public String downloadUrl;
}

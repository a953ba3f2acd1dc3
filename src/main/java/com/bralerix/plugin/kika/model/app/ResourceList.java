package com.bralerix.plugin.kika.model.app;

import java.util.List;

/**
 * The recommend list's payload: the themes in the order the server gives them.
 */
public class ResourceList {
    public List<Item> resourceList;
}

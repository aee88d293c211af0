/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.tags;

public class TagsFactory {
    private static final TagsFactory INSTANCE = new TagsFactory();

    public static TagsFactory getInstance() {
        return INSTANCE;
    }

    public Tag newTag(String name) {
        return new Tag(name);
    }
}

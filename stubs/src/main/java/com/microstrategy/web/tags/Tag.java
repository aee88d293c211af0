/* Stand-in for the BI server's SDK: only the members this plug-in calls. */
package com.microstrategy.web.tags;

import com.microstrategy.web.beans.MarkupOutput;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An element; render writes it and its children as compact XML on one line, text as given. */
public class Tag {
    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final List<Object> children = new ArrayList<>();
    private boolean contentInline;

    Tag(String name) {
        this.name = name;
    }

    public Tag addChild(String childName) {
        Tag child = new Tag(childName);
        children.add(child);
        return child;
    }

    public void addTextChild(String text) {
        children.add(text == null ? "" : text);
    }

    public void setAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public void setIsContentInline(boolean contentInline) {
        this.contentInline = contentInline;
    }

    public void render(MarkupOutput out) {
        out.append("<" + name);
        attributes.forEach((attribute, value) -> out.append(" " + attribute + "=\"" + value + "\""));
        if (children.isEmpty()) {
            out.append("/>");
            return;
        }
        out.append(">");
        for (Object child : children) {
            if (child instanceof Tag) {
                ((Tag) child).render(out);
            } else {
                out.append((String) child);
            }
        }
        out.append("</" + name + ">");
    }
}

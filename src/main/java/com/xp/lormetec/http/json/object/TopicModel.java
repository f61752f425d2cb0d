/*
 * Serializable pair of an id and a name for a topic.
 */
package com.xp.lormetec.http.json.object;

import java.io.Serializable;

public class TopicModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

/*
 * Serializable base that gives many models here a long id, 0 by default, and a dataType string,
 * null until set.
 */
package com.xp.lormetec.http.json.object;

import java.io.Serializable;

public class NormalBaseObj implements Serializable {

    private static final long serialVersionUID = 1L;
    /** id类型. */
    protected long id;
    /**
     * Subclasses read it directly, for example BaseSquareInfo.getDataKind.
     */
    protected String dataType;

    public long getId() {
        return id;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setId(long id) {
        this.id = id;
    }
}

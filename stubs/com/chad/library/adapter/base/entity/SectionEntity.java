// Stand-in for BaseRecyclerViewAdapterHelper's SectionEntity, which no registry here serves.
package com.chad.library.adapter.base.entity;

import java.io.Serializable;

/**
 * A list row that is either a section header (with its title) or a content row holding t.
 */
public abstract class SectionEntity<T> implements Serializable {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}

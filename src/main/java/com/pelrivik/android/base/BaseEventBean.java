package com.pelrivik.android.base;

import java.io.Serializable;

/**
 * Base of the beans that list adapters and RxBus events carry: the row's view type, and for app
 * rows the package and its traffic in bytes.
 */
public class BaseEventBean implements Serializable {
    private int type;
    private long flow;
    private String packageName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getFlow() {
        return flow;
    }

    public void setFlow(long flow) {
        this.flow = flow;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}

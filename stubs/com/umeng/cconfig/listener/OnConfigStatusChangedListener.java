// Stand-in for Umeng's remote config callback (com.umeng.umsdk:abtest).
package com.umeng.cconfig.listener;

public interface OnConfigStatusChangedListener {
    void onFetchComplete();

    void onActiveComplete();
}

package com.github.jdsjlzx.interfaces;

/**
 * Stand-in for the LRecyclerView library's refresh listener, written for this project (the
 * library is not served by any registry). LRecyclerView calls it when a pull-down is released
 * past the threshold.
 */
public interface OnRefreshListener {
    void onRefresh();
}

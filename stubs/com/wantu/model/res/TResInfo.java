// Stand-in for the resource-item base class of the outside "wantu" resource library: a
// downloadable resource known by an int id.
package com.wantu.model.res;

public class TResInfo {
    public int resId;
}

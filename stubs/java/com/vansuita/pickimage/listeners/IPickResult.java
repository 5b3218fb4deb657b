// Stand-in for PickImage's IPickResult (library not served here): told the outcome of a pick.
package com.vansuita.pickimage.listeners;

import com.vansuita.pickimage.bean.PickResult;

public interface IPickResult {
    void onPickResult(PickResult result);
}

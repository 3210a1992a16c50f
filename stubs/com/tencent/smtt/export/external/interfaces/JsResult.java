// Stand-in for the X5 engine (com.tencent.smtt), which can't be had here: only the members this app calls.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();

    void cancel();
}

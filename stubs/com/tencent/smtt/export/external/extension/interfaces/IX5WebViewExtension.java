// Stand-in for the X5 engine (com.tencent.smtt), which can't be had here: only the members this app calls.
package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;

public interface IX5WebViewExtension {
    Object invokeMiscMethod(String method, Bundle params);

    void setScrollBarFadingEnabled(boolean enabled);
}

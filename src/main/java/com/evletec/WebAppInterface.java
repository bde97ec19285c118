package com.evletec;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

/*
* This is for a WebView client necessary to provide a native interface for calls into this app
* */
public class WebAppInterface {
    Context mContext;

    /** Instantiate the interface and set the context */
    WebAppInterface(Context c) {
        mContext = c;
    }

    /** Show a toast from the web page */

    @JavascriptInterface
    public void showToast(String toast)
    {
        // Shows text passed from page script for the short toast duration, using the context given
        // at construction.
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }
}

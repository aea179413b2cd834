/*
 * Shows a task's attached document in a WebView. The "path" extra is resolved against the image
 * server the way ImageUtil does: it is prefixed with ImageUtil.BASE_URL unless it already holds it.
 */
package com.alletro.app.user.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alletro.app.user.R;
import com.alletro.app.util.glide.ImageUtil;

public class PDFViewer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        String url = getIntent().getStringExtra("path");
        if (!url.contains(ImageUtil.BASE_URL)) {
            url = ImageUtil.BASE_URL + url;
        }
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // keeps the document inside this screen instead of handing it to a browser
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}

package com.renvavo.web;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvavo.Config.mConfig;

public class RTXWebView extends WebView {

    private static final String DEFAULT_URL = mConfig.mApiUrl + "sportjr.php";
    private boolean isScrolling = false;
    private static final int SCROLL_DELAY = 100;
    private Handler handler;

    // Construtores para programação e XML
    public RTXWebView(Context context) {
        super(context);
        init();
    }

    public RTXWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RTXWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                scrollToBottom();
            }
        });
        setBackgroundColor(Color.TRANSPARENT);
        setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        // Configurações básicas do WebView
        getSettings().setJavaScriptEnabled(true);
            WebSettings settings = getSettings();
            settings.setDomStorageEnabled(true);
            settings.setAllowFileAccess(true);
            settings.setAllowContentAccess(true);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        addJavascriptInterface(new RTXGameBridge(getContext()), "Android");
        loadUrl("file:///android_asset/jogos.html");
        setFocusable(true);
        setFocusableInTouchMode(true); 
        requestFocus();  
    }

    public void scrollToBottom() {
        if (!isScrolling) {
            handler = new Handler(); // Seria melhor injetado ou criado uma vez
            isScrolling = true;
            
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                      int scrollY = getScrollY();  // Posição vertical atual da rolagem
                    int height = getHeight();  // Altura visível da WebView
                    int contentHeight = (int) (getContentHeight() * getScale());  // Altura total do conteúdo ajustada pela escala
                    
                    // Verifica se a rolagem chegou ao final
                    if (scrollY + height < contentHeight) {
                        scrollBy(0, 1);  // Rola para baixo 1 pixel
                        handler.postDelayed(this, SCROLL_DELAY);  // Agendando próxima rolagem
                    } else {
                        isScrolling = false;  // Paramos de rolar, pois chegamos ao final
                    }
                }
            }, SCROLL_DELAY);
        }
    }


    public void stopScrolling() {
        if (isScrolling) {
            // Parar o Handler que faz a rolagem
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            isScrolling = false;
        }
    }
}

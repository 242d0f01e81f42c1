/*
 * Shows the page at AppUtils.privacyPolicyUrl in a WebView with JavaScript enabled, and adds a
 * banner ad when a network is available. Load errors appear as toasts, and both the back key and
 * the up button close the screen.
 */
package com.renvomex.hdmxplayer.splash;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.AppUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import android.support.v7.app.AppCompatActivity;
import com.renvomex.hdmxplayer.R;

public class WebActivity extends AppCompatActivity {

    private WebView webView;


    @Override
    public void onBackPressed() {

        // Closes the screen directly, so back does not step through the WebView's page history.
        finish();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web);


        getSupportActionBar().setDisplayHomeAsUpEnabled( true );


         webView = findViewById(R.id.wvPrivacyPolicy);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error description reported by the WebView is shown as a short toast.
                Toast.makeText(WebActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http and https load inside the WebView. Any other scheme is handed to
                // another app through ACTION_VIEW, if one can take it.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // If no app can take the link, the exception is dropped and nothing opens.
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                    }

                    // Returning true tells the WebView not to load the URL itself.
                    return true;
                } // Otherwise let the WebView load it


                return false;
            }
        });

        webView.loadUrl(AppUtils.privacyPolicyUrl);
        if (AppUtils.isNetworkAvailable(this))
        {
            // The banner is built in code, with its unit id from resources, and added into the
            // gBanner container.
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId( getResources().getString(R.string.admob_banner) );
            LinearLayout adContainer = findViewById(R.id.gBanner);

            adContainer.addView( mAdView );


            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);

        }
        else
        {

            // Offline, the whole banner container is hidden so it takes no space.
            findViewById( R.id.gBanner ).setVisibility( View.GONE );
        }




    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch( item.getItemId() )
        {

            case android.R.id.home:
                finish();
                break;
        }

        // Returns true for every item, handled or not.
        return true;
    }
}

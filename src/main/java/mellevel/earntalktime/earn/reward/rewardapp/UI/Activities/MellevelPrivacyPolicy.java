/*
 * Shows a policy web page in a WebView, loading the URL passed in the "privacy_policy_url" extra,
 * with JavaScript and wide viewport enabled. Links tapped inside the page load in the same
 * WebView, and the back button closes the screen.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import mellevel.earntalktime.earn.reward.rewardapp.R;

public class MellevelPrivacyPolicy extends AppCompatActivity {

    FloatingActionButton backButton;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mellevel_privacy_policy);

        backButton = findViewById(R.id.backFab);
        webView = findViewById(R.id.policyWebView);

        String policyURL = getIntent().getStringExtra("privacy_policy_url");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webView.setWebViewClient(new PolicyWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Lets the page's viewport meta tag set the layout width rather than the WebView's default
        // width.
        webView.getSettings().setUseWideViewPort(true);
        webView.loadUrl(policyURL);
    }

    /**
     * Being static, the client holds no reference to the activity.
     */
    public static class PolicyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Adds nothing beyond the default WebViewClient behaviour.
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link into the same view and returning true keeps navigation inside this
            // screen instead of handing the link to another app.
            view.loadUrl(url);
            return true;
        }
    }
}

/*
 * Shows a bundled HTML page from the app's assets in a WebView with built-in zoom controls.
 */
package gr.pelnovan.learnenglish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class RabitTale extends Activity {
	private WebView webView;

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rabittale);
		webView = (WebView) findViewById(R.id.webView1);
		// Setting a WebViewClient makes links in the page load inside this WebView instead of
		// being handed to another app.
		webView.setWebViewClient(new MyWebViewClient(this));
		webView.getSettings().setBuiltInZoomControls(true);
		webView.loadUrl("file:///android_asset/www/rabbittale.html");
	}

	private class MyWebViewClient extends WebViewClient {
		private Context context = null;
		public MyWebViewClient(Context context) {
			this.context = context;
		}
	}
}

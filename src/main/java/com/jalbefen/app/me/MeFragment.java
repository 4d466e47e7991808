/*
 * Gives MainActivity a tab that shows the "/mine" page in a WebView. onCreateView inflates
 * fragment_me, and onViewCreated hands its WebView to setWebView. setWebView chooses the cache
 * mode by connectivity, enables JavaScript and web storage under a private files folder, binds the
 * "call" bridge, and sets the WebViewUtils clients. After starting the load, it calls webJs on the
 * activity, which must be a MainActivity.
 */
package com.jalbefen.app.me;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.telvirio.app.R;
import com.jalbefen.app.MainActivity;
import com.jalbefen.app.utils.AndroidUtils;
import com.jalbefen.app.utils.WebViewUtils;

public class MeFragment extends Fragment {
	protected final static String TAG = "MeFragment";

	private WebView webView; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_me, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		webView = (WebView) view.findViewById(R.id.webView);
		setWebView(webView);
	}
	
	 private static final String APP_CACHE_DIRNAME = "/webcache";
	 
	private void setWebView (WebView mwebView){ 
		WebSettings webSettings   =   mwebView.getSettings();
		// Serve from cache when offline
		if(AndroidUtils.isNetworkAvailable(getActivity())){
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		}else{
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		
		  webSettings.setJavaScriptEnabled(true);  
		  webSettings.setDomStorageEnabled(true) ;
	      webSettings.setDatabaseEnabled(true);
	      // The database path and the app cache path are the same directory, built as the files
	      // dir plus "/webcache".
	      String cacheDirPath  =  getActivity().getFilesDir().getAbsolutePath()+APP_CACHE_DIRNAME;
		  webSettings.setDatabasePath(cacheDirPath);
	      webSettings.setAppCachePath(cacheDirPath);
		  webSettings.setAppCacheEnabled(true);
		  
		  webSettings.setUseWideViewPort(true);
		  webSettings.setLoadWithOverviewMode(false);
		  webSettings.setLoadsImagesAutomatically(true);
		  
		  // Lets the page store the login credentials through "call.saveNP"
		  webView.addJavascriptInterface(new Object() {
				// Page script can call saveNP on API 17 and later only because of this annotation.
				@JavascriptInterface
				public void saveNP(String name, String pw) {
					AndroidUtils.saveStringByKey(getActivity(), "name", name);
					AndroidUtils.saveStringByKey(getActivity(), "password", pw);
					Log.e(TAG, name);
				}
			}, "call");

		mwebView.setWebViewClient(new WebViewUtils(getActivity()).new MyWebViewClient());
		mwebView.setWebChromeClient(new WebViewUtils(getActivity()).new MyWebChromeClient(getActivity()));
		
		// Loading is asynchronous, so webJs below runs before the page has finished.
		mwebView.loadUrl("http://m.portal.example/mine");
		
		((MainActivity)getActivity()).webJs(mwebView);
		
	} 

}

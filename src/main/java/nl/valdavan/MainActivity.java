/*
 * Shows a JavaScript-enabled web page and exposes this activity to its scripts as "Android".
 * UploadPhoto stores the user id and opens an image picker. The picked image is decoded and
 * passed, with that id and the file name, to PhotoUploader. ReloadCurrentPage refreshes the page
 * on the UI thread.
 */
package nl.valdavan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class MainActivity extends Activity
{
	private WebView webView;
	/**
	 * Held between UploadPhoto and the picker result; a second call before the result arrives
	 * overwrites it.
	 */
	private int userid;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(this, "Android");
		webView.loadUrl("https://demo.service.example/");
		setContentView(webView);
	}

	@JavascriptInterface
	public void UploadPhoto(int userid)
	{
		this.userid = userid;
		startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode != RESULT_OK)
		{
			return;
		}
		try
		{
			new PhotoUploader(this, userid, BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData())), data.getData().getLastPathSegment()).execute();
		}
		catch (Exception x)
		{
			x.printStackTrace();
		}
	}

	public void ReloadCurrentPage()
	{
		runOnUiThread(webView::reload);
	}
}

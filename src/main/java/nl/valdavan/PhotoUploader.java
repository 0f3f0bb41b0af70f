/*
 * Runs a photo upload off the main thread. The bitmap is scaled to a fixed width, JPEG-compressed,
 * Base64-encoded and posted as JSON with the user id and filename. A reply status of 1 makes the
 * activity reload its page. The task returns the raw reply text or an error message, and it never
 * reads the path arguments.
 */
package nl.valdavan;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PhotoUploader extends AsyncTask<String, Void, String>
{
	private int userid;
	private int newWidth = 250;
	private Bitmap bitmapOrg;
	private MainActivity main;
	private String filename;
	
	public PhotoUploader(MainActivity main,int uid,Bitmap bitmap, String filename)
	{
		userid = uid;
		bitmapOrg = bitmap;
		this.filename = filename;
		this.main = main;
	}
	
	
	@Override
    protected String doInBackground(String... path) 
	{
		try 
		{
			String str = null;
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			try
			{
				
				double width = bitmapOrg.getWidth();
				double height = bitmapOrg.getHeight();
				// The ratio keeps the aspect ratio: a 1000x800 bitmap gives ratio 0.25 and
				// newHeight 200.
				double ratio = newWidth / width; 
				int newHeight = (int)(ratio*height);
				Log.i("HttpUploader", "Width: " + width);
				Log.i("HttpUploader", "Height: " + height);
				Log.i("HttpUploader", "newWidth: " + newWidth);
				Log.i("HttpUploader", "newHeight: " + newHeight);
				bitmapOrg = Bitmap.createScaledBitmap(bitmapOrg, newWidth, newHeight, true);
				
				bitmapOrg.compress(Bitmap.CompressFormat.JPEG, 95, bao);
				
				String encodedImage=Base64.encodeToString(bao.toByteArray(), Base64.DEFAULT);

				// Json Object
				JSONObject json = new JSONObject();
				json.put("userId", "" + userid);
				json.put("img", encodedImage);
				json.put("filename", filename);
				
				try
				{
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost("http://demo.service.example/webservice/mobile.svc/UploadPhoto");
					StringEntity se = new StringEntity(json.toString());
					
					httppost.setEntity(se);
					httppost.setHeader("Accept", "application/json");
					httppost.setHeader("Content-type", "application/json");
					
					Log.i("PhotoUpload URL","POST: " + httppost.getURI());
					
					HttpResponse response = httpclient.execute(httppost);
					
					HttpEntity ent =response.getEntity();
					str = EntityUtils.toString(ent);
					Log.i("GET RESPONSE\u2014-",str);
					
					JSONObject result = new JSONObject(str);
			      	Log.i("Result Status", "Status: " + result.getJSONObject("UploadPhotoResult").getInt("Status"));
			      	
			      	// Only a nested Status of exactly 1 triggers the reload, and any other status
			      	// still returns the reply text.
			      	if(result.getJSONObject("UploadPhotoResult").getInt("Status") == 1)
			      	{
			      		main.ReloadCurrentPage();
			      	}
			      	
					Log.i("log_tag ******", "good connection");  
					
					// The scaled bitmap is recycled only on this success path, once it is no
					// longer needed.
					bitmapOrg.recycle();
					return str;
				}
				catch (Exception e)
				{
				    // Request or parsing failures return str, which is null if no reply body was
				    // read, or the raw reply if JSON parsing failed.
				    Log.e("log_tag ******", "Error in http connection "+e.toString());
				    return str;
				}
			}
			catch(Exception x)
			{
				// Errors while scaling, compressing or building the JSON land here, such as a null
				// bitmap.
				x.printStackTrace();
			    return "Upload failed, make sure you select a image file!";
			}
		} 
		catch (Exception x)
		{
			x.printStackTrace();
			return "Upload failed, the file was too large. Please select a smaller file.";
		}
    }
}

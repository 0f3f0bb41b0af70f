/*
 * Exercises the photo-upload flow against a local Python stub service whose storage root is a
 * temporary folder. Each test starts the service, waits until it signals readiness, and makes
 * async tasks run inline. It then feeds a picked file back to the activity and counts WebView
 * reloads.
 */
package nl.valdavan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.webkit.WebView;

import java.io.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Process service;
	private MainActivity main;

	@Before
	public void setUp() throws Exception
	{
		service = new ProcessBuilder("python3", "stubs/mobile_svc.py", folder.getRoot().getPath()).start();
		// Blocks until the stub prints its first byte, so no request is sent before it is ready.
		service.getInputStream().read();
		// Runs AsyncTasks synchronously, so the upload finishes before the assertions read its
		// effects.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown()
	{
		service.destroy();
	}

	private int pickAndCountReloads(byte[] content) throws Exception
	{
		File picked = folder.newFile("photo.png");
		java.nio.file.Files.write(picked.toPath(), content);
		main.UploadPhoto(7);
		Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		shadowOf(main).receiveResult(picker, MainActivity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		return shadowOf((WebView) shadowOf(main).getContentView()).getReloadInvocations();
	}

	@Test
	public void uploadsPickedPhotoScaledAndReloads() throws Exception
	{
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(500, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		assertEquals(1, pickAndCountReloads(png.toByteArray()));
		// The image is 500 pixels wide when picked; 250 is expected on disk under the user-id
		// folder 7, i.e. halved.
		assertEquals(250, BitmapFactory.decodeStream(new FileInputStream(folder.getRoot() + "/7/photo.png")).getWidth());
	}

	@Test
	public void storesNothingWhenPickedFileIsNoImage() throws Exception
	{
		assertEquals(0, pickAndCountReloads("no image".getBytes()));
		// Undecodable bytes must not create the user folder.
		assertFalse(new File(folder.getRoot(), "7").exists());
	}
}

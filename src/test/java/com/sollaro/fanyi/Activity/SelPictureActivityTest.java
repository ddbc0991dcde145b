/*
 * Exercises choosing a picture for text recognition: picking from the gallery or taking a photo,
 * passing the picture through the camera screen, and returning the recognised words. Other tests
 * cover the error hints, the document URIs of the downloads provider, a refused permission and the
 * entry from the main screen, with and without ads. Started activities are caught with next, and
 * the camera screen is built from the captured request so that its result can be fed back with
 * receiveResult. Native graphics mode makes bitmap drawing and PNG compression real.
 */
package com.sollaro.fanyi.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.evsarel.sdk.duotsdk.DUOTSDK;
import com.sollaro.fanyi.AppTestBase;
import com.sollaro.fanyi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.Arrays;

import standin.StandInServer;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelPictureActivityTest extends AppTestBase {

    /**
     * Storage and camera are granted in advance, so the buttons go straight to picking or shooting
     * instead of asking for permission.
     */
    private SelPictureActivity openSel() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return open(SelPictureActivity.class, new Intent(app, SelPictureActivity.class));
    }

    /** Runs the stand-in camera screen for the request and hands its answer back. */
    private void camera(SelPictureActivity sel) {
        // The captured intent is the request sent for the camera screen; create() alone lets
        // CameraActivity set its result, which is then delivered to sel as if that screen had
        // returned.
        Intent request = next(sel);
        Activity camera = Robolectric.buildActivity(CameraActivity.class, request).create().get();
        shadowOf(sel).receiveResult(request, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    @Test
    public void galleryPictureWithTextComesBackAsItsWords() throws Exception {
        // A 700 by 200 white PNG with "Hello World" drawn at text size 64 gives the recogniser
        // readable text from a real file.
        File png = new File(app.getFilesDir(), "text.png");
        Bitmap bitmap = Bitmap.createBitmap(700, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(64);
        canvas.drawText("Hello World", 40, 120, paint);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SelPictureActivity sel = openSel();
        click(sel.findViewById(R.id.xc_btn));
        // The gallery button must send ACTION_PICK; the answer is a file URI for the saved PNG.
        Intent pick = next(sel);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(sel).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Even a gallery picture goes through the camera screen before recognition.
        camera(sel);
        waitFor(sel::isFinishing);
        // The recognised words come back to the caller as the "result" extra.
        assertEquals("Hello World", shadowOf(sel).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void blankPhotoAndUnreachableServerGiveHints() throws Exception {
        // A camera shot with no text must produce a hint toast and leave the activity open with no
        // result set.
        SelPictureActivity sel = openSel();
        click(sel.findViewById(R.id.pz_btn));
        camera(sel);
        waitFor(() -> "未识别图片上的文字，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sel.isFinishing());
        assertNull(shadowOf(sel).getResultIntent());

        // Binding port 0 and closing the socket yields a local port that nothing listens on;
        // pointing http.proxyPort there makes connections that use the system proxy settings fail.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closedPort));
        click(sel.findViewById(R.id.pz_btn));
        camera(sel);
        // 检查服务器时界面照常，显示加载中
        assertEquals(View.VISIBLE, sel.findViewById(R.id.load_wrapper).getVisibility());
        waitFor(() -> "无法连接服务器".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast, StandInServer.start is called again, and load_wrapper must by
        // then be hidden.
        StandInServer.start();
        assertEquals(View.GONE, sel.findViewById(R.id.load_wrapper).getVisibility());
    }

    @Test
    public void pictureFromTheDownloadsProviderIsFound() {
        // A provider with the downloads documents authority and the PROVIDER_INTERFACE filter is
        // registered so that DocumentsContract treats the URIs below as document URIs.
        String downloads = "com.android.providers.downloads.documents";
        ComponentName provider = new ComponentName("com.android.providers.downloads", "com.android.providers.downloads.DownloadStorageProvider");
        shadowOf(app.getPackageManager()).addProviderIfNotPresent(provider).authority = downloads;
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(provider, new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "text.png");
        // Inserting a MediaStore row gives the file a real DATA path and a media id that the msf:
        // form can use.
        Uri media = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Cursor saved = app.getContentResolver().query(media, null, null, null, null);
        saved.moveToFirst();
        String path = saved.getString(saved.getColumnIndex(MediaStore.Images.Media.DATA));
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        row.setResults(new Object[][]{{path}});
        shadowOf(app.getContentResolver()).setCursor(Uri.parse("content://downloads/public_downloads/5"), row);
        // 旧系统是数字id，新系统是 raw:路径 或 msf:媒体库id
        for (String id : new String[]{"5", "raw:" + path, "msf:" + ContentUris.parseId(media)}) {
            SelPictureActivity sel = openSel();
            click(sel.findViewById(R.id.xc_btn));
            shadowOf(sel).receiveResult(next(sel), Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildDocumentUri(downloads, id)));
            // Each of the three id forms must resolve to the same path, passed as input_file to
            // the next started activity.
            assertEquals(path, next(sel).getStringExtra("input_file"));
        }
    }

    @Test
    public void refusedPermissionOpensThePermissionList() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Storage is granted but the camera is denied, so the photo button has to ask for
        // permission.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        SelPictureActivity sel = open(SelPictureActivity.class, new Intent(app, SelPictureActivity.class));
        click(sel.findViewById(R.id.pz_btn));
        ShadowActivity.PermissionsRequest request = shadowOf(sel).getLastRequestedPermission();
        // The reply grants the first requested permission and denies the second; any refusal must
        // open PerListActivity.
        sel.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(PerListActivity.class.getName(), next(sel).getComponent().getClassName());
    }

    @Test
    public void rewardOpensPhotoTranslationAndTheResultIsTranslated() {
        MainActivity main = openMain();
        // The test waits until the ad SDK reports ads on, since clean_box2 then shows the
        // ksp_wrapper panel instead of starting the picker.
        waitFor(DUOTSDK::adOn);
        click(main.findViewById(R.id.clean_box2));
        assertEquals(View.VISIBLE, main.ksp_wrapper.getVisibility());
        click(main.findViewById(R.id.close_ksp));
        assertEquals(View.GONE, main.ksp_wrapper.getVisibility());

        click(main.findViewById(R.id.clean_box2));
        // ksp_btn must start SelPictureActivity and hide the panel.
        click(main.findViewById(R.id.ksp_btn));
        Intent sel = next(main);
        assertEquals(SelPictureActivity.class.getName(), sel.getComponent().getClassName());
        assertEquals(View.GONE, main.ksp_wrapper.getVisibility());
        // The recognised text returned as the result extra is translated, and the translation, in
        // the "[en] " form, is passed to QuanpinActivity as the word extra.
        shadowOf(main).receiveResult(sel, Activity.RESULT_OK, new Intent().putExtra("result", "你好世界"));
        Intent quanpin = next(main);
        assertEquals(QuanpinActivity.class.getName(), quanpin.getComponent().getClassName());
        assertEquals("[en] 你好世界", quanpin.getStringExtra("word"));
    }

    @Test
    public void adsOffOpensPhotoTranslationDirectly() {
        // With sdk_config_off.json served, the same taps must start SelPictureActivity directly,
        // without waiting for ads.
        StandInServer.sdkConfigFile = "sdk_config_off.json";
        MainActivity main = openMain();
        click(main.findViewById(R.id.clean_box2));
        click(main.findViewById(R.id.ksp_btn));
        assertEquals(SelPictureActivity.class.getName(), next(main).getComponent().getClassName());
    }
}

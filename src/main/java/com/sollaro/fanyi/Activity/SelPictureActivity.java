/*
 * Lets the user take or pick a photo, recognises its text with the Baidu OCR SDK, and returns the
 * joined text to the calling screen as the "result" extra. Both buttons first request their
 * permissions and open PerListActivity if these are refused. The camera path has CameraActivity
 * write straight to pic.jpg in the app files directory. The gallery path resolves a file path from
 * the picked Uri, then sends it to CameraActivity in crop-only mode, which writes to the same
 * file. Both come back under REQUEST_CODE_GENERAL_BASIC, where a network check on a background
 * thread runs before recognition and a loading overlay covers the screen until the result is
 * handled.
 */
package com.sollaro.fanyi.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.sollaro.fanyi.Bean.APAPzRes;
import com.sollaro.fanyi.Bean.APAPzWords;
import com.sollaro.fanyi.MyApp;
import com.sollaro.fanyi.R;
import com.sollaro.fanyi.Tools.APARecognizeService;
import com.sollaro.fanyi.Tools.APASystemTools;
import com.sollaro.fanyi.dialog.PermissionDialog;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.moudle.HKAppCompatActivity;
import com.sdk.tool.permission.PermissionUtil;

import es.dmoral.toasty.Toasty;

import java.io.File;

public class SelPictureActivity extends HKAppCompatActivity {
    @BindView(R.id.bar_wrapper) LinearLayout bar_wrapper;
    @BindView(R.id.load_wrapper) ConstraintLayout load_wrapper;
    @BindView(R.id.ani_wrapper) ImageView ani_wrapper;
    private AnimationDrawable  animationDrawable;

    /**
     * Shows the overlay with a looping frame animation; the AnimationDrawable is read from the
     * ImageView on the first call and reused after that.
     */
    public void showLoad(){
        ani_wrapper.setImageResource(R.drawable.load);

        if (animationDrawable==null) {
            animationDrawable= (AnimationDrawable) ani_wrapper.getDrawable();
        }
        animationDrawable.setOneShot(false);
        animationDrawable.start();
        load_wrapper.setVisibility(View.VISIBLE);
    }
    /**
     * Can be called before showLoad, since the animation is stopped only when it exists.
     */
    public void hideLoad(){
        if (animationDrawable!=null) {
            animationDrawable.stop();
        }
        load_wrapper.setVisibility(View.GONE);
    }


    /**
     * File path resolved from the picked gallery image; it becomes the crop input for
     * CameraActivity.
     */
    private String imagePath;
    /**
     * Both the direct capture and the cropped gallery image return under this code, so they share
     * one recognition branch in onActivityResult.
     */
    private static final int REQUEST_CODE_GENERAL_BASIC = 106;
    private static final int REQUEST_CODE_PICK_IMAGE = 107;
    private static final String TAG = "SelPictureActivity";

    @Override
    public void init() {
        // The SDK needs its access token before any recognition call; the token is requested here,
        // once per screen.
        ImmersionBar.with(SelPictureActivity.this).transparentStatusBar().statusBarView(bar_wrapper).init();
        // 百度OCR初始化
        OCR.getInstance(_context).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                accessToken.getAccessToken();
            }

            @Override
            public void onError(OCRError error) {
            }
        }, _context); // 上下文
    }

    @OnClick({R.id.goback,R.id.pz_btn,R.id.xc_btn})
    public void clickAction(View view) {

        switch (view.getId()){
            case R.id.goback:
                finish();
                break;
            case R.id.pz_btn:
                // Taking a photo needs both camera and storage access, while picking from the
                // gallery asks only for storage.
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
                PermissionUtil.requestPermission(SelPictureActivity.this, new PermissionUtil.ReqeustPermissionCallback() {
                    @Override
                    public void onGetSuccess() {
//                        拍照
                        pzMain();
                    }

                    @Override
                    public void onGetFailed() {
                        // When permission is refused, the permission list screen is opened so the
                        // user can see what is missing.
                        startActivity(new Intent(SelPictureActivity.this, PerListActivity.class));
                    }
                }, new PermissionDialog(SelPictureActivity.this).setTipContent("相机，读写收集存储是该功能必要权限，必要权限不会用于与该功能无关的内容。" +
                        "操作步骤:\n" +
                        "1、请点击“前往设置”\n" +
                        "2、在“权限”中开启“相机，读写收集存储”权限。"), permissions);
                break;
            case R.id.xc_btn:
                String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                PermissionUtil.requestPermission(SelPictureActivity.this, new PermissionUtil.ReqeustPermissionCallback() {
                    @Override
                    public void onGetSuccess() {
//                        打开文件浏览
                        xcMain();
                    }

                    @Override
                    public void onGetFailed() {
                        startActivity(new Intent(SelPictureActivity.this, PerListActivity.class));
                    }
                }, new PermissionDialog(SelPictureActivity.this).setTipContent("读写收集存储是该功能必要权限，必要权限不会用于与该功能无关的内容。" +
                        "操作步骤:\n" +
                        "1、请点击“前往设置”\n" +
                        "2、在“权限”中开启“读写收集存储”权限。"), storagePermissions);
                break;
            default:break;
        }
    }

    private void pzMain(){
        // The output path is fixed, so each capture overwrites the previous pic.jpg.
        Intent intent=new Intent(SelPictureActivity.this, CameraActivity.class);
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                getSaveFile(_context).getAbsolutePath());
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE,
                CameraActivity.CONTENT_TYPE_GENERAL);
        startActivityForResult(intent, REQUEST_CODE_GENERAL_BASIC);
    }
    private void xcMain(){
        MyApp.skipNextSplash=true;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }


    /**
     * The same file is the camera output, the crop output and the recognition input, which is how
     * the three steps pass the image along.
     */
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }

//    拿取回调结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera capture or finished crop starts recognition; a gallery pick is first sent on to
        // cropping.
        super.onActivityResult(requestCode, resultCode, data);
        // 识别成功回调
        if (requestCode == REQUEST_CODE_GENERAL_BASIC && resultCode == Activity.RESULT_OK) {
//            翻译拍照
            showLoad();
            //检查服务器要等网络回应，在子线程中进行，不占住界面
            new Thread(() -> {
                // The ping waits on the network, so it runs on a new thread; its result is posted
                // back with runOnUiThread because the overlay and toasts must be touched on the
                // main thread.
                boolean online = APASystemTools.ping("180.101.49.12");
                runOnUiThread(() -> {
                    if (online){
                        // Recognition reads pic.jpg and hands back a JSON string, which the
                        // callback parses into APAPzRes.
                        APARecognizeService.recGeneralBasic(_context, getSaveFile(_context).getAbsolutePath(),
                                new APARecognizeService.ServiceListener() {
                                    @Override
                                    public void onResult(String result) {
                                        Log.e("mmm",result);
                                        Gson gson = new Gson();
                                        APAPzRes data;
                                        // A parse failure hides the overlay and asks for a new
                                        // photo. Gson returns null for an empty string, which
                                        // leads to the "no text found" message below.
                                        try{
                                            data=gson.fromJson(result,APAPzRes.class);
                                        }catch (Exception e){
                                            hideLoad();
                                            Log.e("TAG",e.toString());
                                            Toasty.error(_context, "解析出错，请重新拍照", Toast.LENGTH_SHORT, true).show();
                                            return;
                                        }

                                        hideLoad();
                                        if (data!=null) {
                                            pzResShow(data);
                                        } else {
                                            Toasty.info(_context, "未识别图片上的文字，请重试").show();
                                        }
                                    }
                                });
                    }else {
                        hideLoad();
                        Toasty.error(_context, "无法连接服务器", Toast.LENGTH_SHORT, true).show();
                    }
                });
            }).start();
        }

        // Gallery results are handled only on KitKat and later; on older systems a picked image is
        // not processed.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
//            选择照片
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 4.4及以上系统使用这个方法处理图片
                handleImageOnKitKat(data);
            }
        }
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void handleImageOnKitKat(Intent data) {
        Uri uri = data.getData();
        // Document Uris carry an id rather than a path, so the path is looked up by provider. For
        // example, a media document id "image:42" is split at the colon, giving "42" and the
        // selection "_id=42".
        if (DocumentsContract.isDocumentUri(this, uri)) {
            // 如果是document类型的Uri，则通过document id处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String id = docId.split(":")[1]; // 解析出数字格式的id
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Both prefixes are four characters long, so substring(4) removes them.
                // "raw:/storage/x.jpg" gives the path directly, and "msf:17" gives the media id
                // 17.
                if (docId.startsWith("raw:")) {
                    // 新系统的下载id可能是文件路径
                    imagePath = docId.substring(4);
                } else if (docId.startsWith("msf:")) {
                    // 或媒体库的id
                    imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=" + docId.substring(4));
                } else {
                    // Any other downloads id is expected to be numeric and is appended to the
                    // public downloads Uri, then looked up like a content Uri.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = getImagePath(contentUri, null);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是content类型的Uri，则使用普通方式处理
            imagePath = getImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // 如果是file类型的Uri，直接获取图片对应的路径
            imagePath = uri.getPath();
        }
        // content Uris are resolved through the resolver and file Uris use their own path.
        Log.e(TAG, "handleImageOnKitKat: " + imagePath);
        //裁剪图片
        Intent intent = new Intent(SelPictureActivity.this, CameraActivity.class);
        // Crop-only mode reads input_file and writes the cropped image to pic.jpg. The request
        // code is the camera one, so the crop result flows into recognition.
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, getSaveFile(_context).getAbsolutePath());
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, "croponly");
        intent.putExtra("input_file", imagePath);
        startActivityForResult(intent, REQUEST_CODE_GENERAL_BASIC);
    }

    /**
     * Reads the DATA column of the first matching row and closes the cursor. It returns null if
     * the query gives no cursor or no rows.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

//    显示
    public void pzResShow(APAPzRes pzRes){
        // Recognised lines are joined with no separator, so "Hello" and "World" become
        // "HelloWorld". If the joined text is empty the user stays on this screen with a hint.
        // Otherwise the text is returned with RESULT_OK and the activity finishes.
        Log.e(TAG, "pzResShow: "+pzRes.getDirection());

//        合并数据
        APAPzWords[] words= pzRes.getWords_result();
        String str_res="";
        for (APAPzWords word : words) {
            str_res+=word.getWords();
        }
//        传回数据
        if (str_res.equals("")){
            Toasty.info(_context, "未识别图片上的文字，请重试").show();
        }else {
//            intent传值
            Intent intent=new Intent();
            intent.putExtra("result",str_res);
            setResult(RESULT_OK,intent);
            finish();
        }
    }



    @Override
    public int getLayoutID() {
        return R.layout.activity_sel_picture;
    }
}

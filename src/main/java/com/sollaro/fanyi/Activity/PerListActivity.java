/*
 * Shows each permission name from LauncherActivity.permissions as a row marked on or off, with a
 * title and description for recognised names. init wires the RecyclerView to a PerlistAdapter
 * built over the pdata list. Every onResume rebuilds pdata from the current grant state and hands
 * it back to the adapter with resetData, so changes made in system settings appear when the user
 * returns.
 */
package com.sollaro.fanyi.Activity;

import android.Manifest;
import android.app.usage.NetworkStatsManager;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sollaro.fanyi.Adapter.PerlistAdapter;
import com.sollaro.fanyi.Bean.PerInfo;
import com.sollaro.fanyi.R;
import com.moudle.HKAppCompatActivity;

import java.util.ArrayList;

public class PerListActivity  extends HKAppCompatActivity {

    @BindView(R.id.p_list) RecyclerView p_list;
    @BindView(R.id.bar_wrapper) LinearLayout bar_wrapper;

    private PerlistAdapter perlistAdapter;
    private NetworkStatsManager networkStatsManager;
    private TextView _tv_title;
    private ArrayList<PerInfo> pdata=new ArrayList<>();
    /**
     * Status shown for the "wwwgg" entry, which is never checked with the system; it starts false
     * and the shown code does not change it.
     */
    private Boolean phoneStateOpen=false;

    private String[] permissions = LauncherActivity.permissions;

    @Override
    public void init() {
        ButterKnife.bind(this); //绑定ButterKnife
        _tv_title = findViewById(R.id._tv_title);
        setDeacultBar(R.color.white, true,bar_wrapper);

        LinearLayoutManager layoutManager = new LinearLayoutManager(PerListActivity.this);
        p_list.setLayoutManager(layoutManager);

        // The adapter is built over pdata, the same list initData clears and refills later.
        perlistAdapter=new PerlistAdapter(PerListActivity.this,pdata);
        p_list.setAdapter(perlistAdapter);


    }
    @OnClick({R.id.goback})
    public void clickAction(View view) {
        if (view.getId()==R.id.goback){
            finish();
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_per_list;
    }

    @Override
    protected void onResume() {
        // Refreshing here, not in init, re-reads the grants each time the screen comes back into
        // view.
        super.onResume();
        initData();
    }

    private void initData() {
        // Clearing first keeps repeated resumes from appending a second copy of every row.
        pdata.clear();
        for (int i=0;i<permissions.length;i++){
            PerInfo pp=new PerInfo();
            // The "wwwgg" entry is not a system permission name, so it takes its status from
            // phoneStateOpen and gets its own title and description.
            if (permissions[i].equals("wwwgg")){
                pp.setIsOpen(phoneStateOpen);
                pp.setTitle("获取手机状态");
                pp.setDesc("流量监控需要开启获取手机状态权限");
            }else {
                if (check(permissions[i])){
                    pp.setIsOpen(true);
                }else {
                    pp.setIsOpen(false);
                }
            }

            // Titles and descriptions are set only when the entry is one of these permission
            // constants; any other entry keeps whatever title and description it was given above,
            // or none.
            if (permissions[i]==Manifest.permission.ACCESS_FINE_LOCATION){
                pp.setTitle("精确定位权限");
                pp.setDesc("匹配更翻译结果需要定位权限");
            }

            if (permissions[i]==Manifest.permission.WRITE_EXTERNAL_STORAGE){
                pp.setTitle("对手机内存进行读写权限");
                pp.setDesc("将WiFi信息存储需要开启对手机内存的读写权限");
            }

            if (permissions[i]==Manifest.permission.RECORD_AUDIO){
                pp.setTitle("麦克风权限");
                pp.setDesc("获取读音需要麦克风权限");
            }
            if (permissions[i]==Manifest.permission.MODIFY_AUDIO_SETTINGS){
                pp.setTitle("麦克风音量");
                pp.setDesc("获取读音需要麦克风权限");
            }
            if (permissions[i]==Manifest.permission.CAMERA){
                pp.setTitle("拍照权限");
                pp.setDesc("拍照翻译需要");
            }

            pdata.add(pp);
        }
        perlistAdapter.resetData(pdata);
    }


    //判断有没有获取
    private Boolean check(String pp){
        // Returns true only when the system reports the permission as granted for this activity.
        if (ActivityCompat.checkSelfPermission(PerListActivity.this,pp)!= PackageManager.PERMISSION_GRANTED){
            return false;
        }
        return true;
    }
}

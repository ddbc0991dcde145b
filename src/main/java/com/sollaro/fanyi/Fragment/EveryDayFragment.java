/*
 * Shows a daily sentence card. initView fills two text views from GpTools, then requests that
 * date's entry from a remote service. The JSONP reply is stripped to plain JSON, parsed with Gson
 * into EveryDayEnglish, and handed to setUi for the image and texts. Failures are only logged.
 */
package com.sollaro.fanyi.Fragment;

import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.sollaro.fanyi.Bean.EveryDayEnglish;
import com.sollaro.fanyi.R;
import com.sollaro.fanyi.Tools.GpTools;
import com.sollaro.fanyi.Tools.RequestCenter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.fhx.lib_network.Listener.DisposeDataListener;
import com.fhx.lib_network.request.RequestParams;
import com.google.gson.Gson;
import com.moudle.HKFragmentBase;

import java.util.HashMap;
import java.util.Map;

public class EveryDayFragment extends HKFragmentBase {
    @BindView(R.id.e_img) ImageView e_img;
    @BindView(R.id.xq_txt) TextView xq_txt;
    @BindView(R.id.time_txt) TextView time_txt;
    @BindView(R.id.e_txt) TextView e_txt;
    @BindView(R.id.z_txt) TextView z_txt;



    private static EveryDayFragment everyDayFragment;
    /**
     * Returns one cached instance, created on the first call.
     */
    public static EveryDayFragment newInstance(){
        if (everyDayFragment == null) {
            everyDayFragment = new EveryDayFragment();
        }
        return everyDayFragment;
    }

    @Override
    public int getLayoutID(){
        return R.layout.fragment_everyday;
    }

    @Override
    public void initView() {
        xq_txt.setText(GpTools.getXq());
        String t = GpTools.getToday();
        time_txt.setText(t);

        Map<String,String> map = new HashMap<>();
        map.put("callback","jQuery19005311467467773154_1591075209831");
        map.put("c","dailysentence");
        map.put("m","getdetail");
        // The title parameter carries the same date string shown in time_txt, so the fetched entry
        // matches the displayed date.
        map.put("title",t);
        map.put("_","1591075209836");
        RequestCenter.getRequest("http://sentence.iciba.com/index.php", new RequestParams(map), new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                //回复到达前已离开页面：不再显示
                if (!isAdded()) {
                    return;
                }
                //去掉JSONP回调包裹，只保留JSON部分
                String s = responseObj.toString();
                // Example: for the reply cb({"a":1}), start is 3 and length is 11, so
                // substring(3,10) yields {"a":1}. This relies on the reply ending in exactly one
                // character after the JSON.
                int start = s.indexOf("{");
                int length = s.length();
                String s1 = s.substring(start,length-1);
                Gson gson = new Gson();
                EveryDayEnglish everyDayEnglish = gson.fromJson(s1,EveryDayEnglish.class);
                setUi(everyDayEnglish);

            }

            @Override
            public void onFailure(Object reasonObj) {
                // Only logged, so the card keeps its date texts with no image or sentence.
                Log.e("TAG",reasonObj.toString());
            }
        },null);
    }

    public void setUi(EveryDayEnglish e){
        // Glide is tied to this fragment, and RoundedCorners(10) rounds the image corners with a
        // 10-pixel radius.
        Glide.with(this).load(e.getPicture()).transform(new RoundedCorners(10)).into(e_img);
        e_txt.setText(e.getContent());
        z_txt.setText(e.getNote());
    }


}

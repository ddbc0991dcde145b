/*
 * Buffers event maps in memory, keeps a copy as a JSON list in a private cache file once a context
 * is attached, and uploads them in batches. A main-thread handler runs flushTask on a repeating
 * timer. Each run removes up to maxBatchSize events, rewrites the file with what remains and posts
 * the batch. The queue methods are synchronized, so enqueue, load, save and flush do not
 * interleave.
 */
package app.ad.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.ad.base.util.Logger;
import app.report.JsonHttp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 统一处理事件的缓存与批量上报。
 * 事件先写入内存与磁盘，按上传数量阈值/间隔，
 * 逐批交给 {@link JsonHttp} 上传。
 */
public final class EventQueue {

    public Context context;
    public int maxBatchSize = 10;
    public long flushIntervalMs = 20000L;
    /**
     * Used only to log the seconds between flushes.
     */
    public long lastFlushTime = System.currentTimeMillis();
    public LinkedList<Map<String,String>> pendingEvents = new LinkedList<>();

    /**
     * Field initializers run before this body, so handler and flushTask already exist, and the
     * first flush is posted at once.
     */
    public EventQueue() {
        handler.post(flushTask);
    }

    /**
     * 从磁盘中加载事件，挂载上下文时调用
     */
    public final synchronized void loadFromFile() {
        File dataFile = getCacheFile();
        if (dataFile == null) return;

        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile), "UTF-8"))) {
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
            Gson gson = new Gson();
            // The whole file is parsed as one JSON list; null entries are skipped, and loaded
            // events are appended after any events already queued.
            List<Map<String, String>> obj = gson.fromJson(sb.toString(), new TypeToken<List<Map<String,String>>>(){}.getType());
            if(obj!=null) {
                for (Map<String, String> map : obj) {
                    if (map == null) continue;
                    pendingEvents.offer(map);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("");
        }
    }

    /**
     * 将内存中的事件写入磁盘
     */
    public final synchronized void saveToFile() {
        File dataFile = getCacheFile();
        if (dataFile == null) return;
        if(pendingEvents == null) return;

        // Rewrites the file with the full current queue, so after each save the file matches
        // memory.
        try ( PrintWriter pw = new PrintWriter(dataFile) ){
            pw.write(new Gson().toJson(pendingEvents));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("");
        }
    }

    /**
     * 挂载应用上下文，才能使用文件，
     * 收到上下文才会去加载文件
     */
    public void attachContext(Context cxt){
        this.context = cxt;
        // Events queued before this call stay in memory only until the next save.
        loadFromFile();
    }

    /**
     * 获取事件缓存文件
     */
    public final File getCacheFile(){
        if (context == null) {
            return  null;
        }

        File idFilePath = new File(context.getDir("0", Context.MODE_PRIVATE), ".event");
        idFilePath.mkdirs();
        return new File(idFilePath, "events");
    }

    /**
     * 更新上传刷新策略（数量阈值 or 时间间隔）
     */
    public void setFlushPolicy(int maxBatchSize, long flushIntervalMs) {
        // Non-positive values are ignored, so the -1 that a missing config produces keeps the
        // current setting.
        if (maxBatchSize > 0) this.maxBatchSize = maxBatchSize;
        if (flushIntervalMs > 0) this.flushIntervalMs = flushIntervalMs;
    }

    /**
     * 添加事件到队列尾部，并写入磁盘
     */
    public synchronized void enqueue(Map<String,String> event) {
        if (event == null) return;
        pendingEvents.offer(event);
        saveToFile();
    }

    /**
     * 批量加入事件列表，只加入内存
     */
    public synchronized void enqueueAll(List<Map<String,String>> events) {
        if (events == null) return;
        for (Map<String,String> event : events) {
            // Not written to disk here; these events reach the file on the next enqueue or on a
            // flush that takes a batch.
            pendingEvents.offer(event);
        }
    }

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            Logger.log(String.format("", (System.currentTimeMillis() - lastFlushTime) / 1000L));
            lastFlushTime = System.currentTimeMillis();

            flushBatch();

            // The interval is read on each reschedule, so a new policy applies from the next
            // cycle.
            handler.postDelayed(this, flushIntervalMs);
        }
    };

    public final synchronized void flushBatch() {
        if (pendingEvents.isEmpty()) {
            return;
        }

        List<Map<String,String>> batch = new ArrayList<>();
        int count = 0;
        // count is tested before it is incremented, so the loop polls at most maxBatchSize times;
        // with 10, a queue of 25 leaves 15.
        while (count++ < maxBatchSize) {
            Map<String,String> event = pendingEvents.poll();
            if (event == null) break;
            batch.add(event);
        }

        if (batch.isEmpty()) {
            return;
        }
        //已取出上传的事件不再留在磁盘
        saveToFile();

        Logger.log(String.format("", batch.size()));
        JsonHttp.postList("http://www.sdkserver.example:7000/sdk_biz/v1/sdkLog", null, batch, null);
    }
}

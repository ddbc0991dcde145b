/*
 * Keeps system and app configuration as string maps in memory and mirrors each one to its own
 * serialized file in a private directory. The constructor loads both files, updateConfigs replaces
 * both maps and rewrites the files, and the typed getters convert a stored string to the type of
 * the caller's default value.
 */
package app.ad.base;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 负责本地配置的持久化与读取：
 * 系统配置与应用配置都会写入私有目录，保证下次启动能直接复用。
 */
public final class ConfigStore {

    /**
     * Both stay null without a context, and then saveMap and loadMap return without touching disk.
     */
    public File sysConfigFile;
    public File appConfigFile;
    /**
     * 本地缓存的系统配置
     */
    public Map<String,String> sysConfig = new HashMap<>();
    /**
     * 本地缓存的应用配置
     */
    public Map<String,String> appConfig = new HashMap<>();

    public ConfigStore(Context context) {
        if(context!=null){
            //父目录结构示例：
            //├── 0
            //│   └── .config
            //│      ├── appConfig   //应用配置
            //│      └── sysConfig   //系统配置
            File configDir = new File(context.getDir("0", Context.MODE_PRIVATE), ".config");
            this.sysConfigFile = new File(configDir,"sysConfig");
            this.appConfigFile = new File(configDir,"appConfig");

            // Loaded values are merged into the empty maps; a missing or unreadable file leaves
            // that map empty.
            loadMap(sysConfigFile, sysConfig);
            loadMap(appConfigFile, appConfig);
        }
    }

    /**
     * 接口返回新的配置时统一刷新内存与磁盘缓存
     */
    public void updateConfigs(Map<String, String> sysConfig, Map<String, String> appConfig) {
        // The old maps are replaced, not merged: a key absent from the new config disappears, and
        // a null argument leaves that map empty.
        this.sysConfig.clear();
        this.appConfig.clear();

        if(sysConfig!=null) this.sysConfig.putAll(sysConfig);
        if(appConfig!=null) this.appConfig.putAll(appConfig);

        saveMap(sysConfigFile, this.sysConfig);
        saveMap(appConfigFile, this.appConfig);
    }

    public final void saveMap(File configFile, Map<String, String> config) {
        if(configFile==null) return;
        if(config==null) return;
        //保存
        configFile.getParentFile().mkdirs();
        // The whole map is written with Java serialization and overwrites the file; write errors
        // are only printed.
        try (ObjectOutputStream out = new ObjectOutputStream( new FileOutputStream(configFile) ) ){
            out.writeObject(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取系统配置，泛型即类型
     */
    public <T> T getSysValue(String key, T defaultValue) {
        return getTypedValue(sysConfig, key, defaultValue);
    }

    public final void loadMap(File configFile, Map<String, String> config) {
        if(configFile==null||!configFile.exists()) return;
        //读取
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(configFile) ) ){
            // Reads back the serialized map and adds its entries to the given map, so existing
            // entries are kept unless the file has the same key.
            Map<String, String> readMap = (Map<String, String>) in.readObject();
            if(config==null) config = new HashMap<>();
            config.putAll(readMap);
        } catch ( Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取应用配置，泛型即类型
     */
    public <T> T getAppValue(String key, T defaultValue) {
        return getTypedValue(appConfig, key, defaultValue);
    }

    /**
     * 辅助方法：依据默认值的类型自动做转换。
     */
    public <T> T getTypedValue(Map<String, String> map, String key, T defaultValue) {
        // An empty key or a missing entry returns the default unchanged.
        if(TextUtils.isEmpty(key)) return defaultValue;
        if(!map.containsKey(key)) return defaultValue;

        try {
            // The conversion is chosen by the default's runtime class: String, Integer, Float,
            // Boolean or Long. For example, a stored "30" with a default of -1 returns 30, while
            // "abc" throws, is caught and returns -1; any other type also returns the default.
            if(defaultValue.getClass().isAssignableFrom(String.class))
                return (T) (map.get(key));
            if(defaultValue.getClass().isAssignableFrom(Integer.class))
                return (T) (Integer.valueOf(map.get(key)));
            if(defaultValue.getClass().isAssignableFrom(Float.class))
                return (T) (Float.valueOf(map.get(key)));
            if(defaultValue.getClass().isAssignableFrom(Boolean.class))
                return (T) (Boolean.valueOf(map.get(key)));
            if(defaultValue.getClass().isAssignableFrom(Long.class))
                return (T) (Long.valueOf(map.get(key)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultValue;
    }


}

package com.qualenor.multispace.utils;

import android.util.Log;

import org.json.JSONObject;

/**
 * 支持超长日志输出的工具类
 * 
 * 工作方式：
 * - 如果日志长度 <= 3000，整条输出
 * - 如果日志长度 > 3000，自动分块输出（多行）
 * - 只有 WARN 和 ERROR 级别会写入 Android Log
 */
public class LogUtil {
    /**
     * Fallback tag that logLong uses when the caller passes a null tag.
     */
    public static final String TAG = "LogUtil";
    /**
     * Messages of exactly this length or shorter go out as one line. Anything longer is split into
     * pieces this size.
     */
    public static final int MAX_CHUNK_LENGTH = 3000; // 每段最大长度
    

    /**
     * DEBUG 级别日志
     * @param tag 日志标签
     * @param msg 日志内容（支持超长文本自动分块）
     */
    public static void debug(String tag, String msg) {
        // logToAndroid ignores DEBUG, so this call writes nothing to the Android log.
        logLong(tag, msg, Log.DEBUG);
    }
    
    /**
     * ERROR 级别日志
     * @param tag 日志标签
     * @param msg 日志内容（支持超长文本自动分块）
     */
    public static void error(String tag, String msg) {
        logLong(tag, msg, Log.ERROR);
    }

    /**
     * INFO 级别日志
     * @param tag 日志标签
     * @param msg 日志内容（支持超长文本自动分块）
     */
    public static void info(String tag, String msg) {
        // logToAndroid ignores INFO, so this call writes nothing to the Android log.
        logLong(tag, msg, Log.INFO);
    }

    /**
     * WARN 级别日志
     * @param tag 日志标签
     * @param msg 日志内容（支持超长文本自动分块）
     */
    public static void warn(String tag, String msg) {
        logLong(tag, msg, Log.WARN);
    }
    
    /**
     * 输出 JSON 字符串（格式化输出）
     * @param tag 日志标签
     * @param jsonString JSON 字符串
     */
    public static void debugJson(String tag, String jsonString) {
        if (jsonString == null || jsonString.isEmpty()) {
            // This warning goes straight to Log.w, so it appears even though the JSON itself is
            // logged at DEBUG.
            Log.w(tag, "JSON string is null or empty");
            return;
        }
        
        try {
            // Only a JSON object parses here. A top-level array, or any other text, falls through
            // to the raw-string path.
            JSONObject jsonObject = new JSONObject(jsonString);
            debugJsonObject(tag, jsonObject);
        } catch (Exception e) {
            // 不是标准 JSON，直接输出原始字符串
            logLong(tag, jsonString, Log.DEBUG);
        }
    }
    
    /**
     * 输出 JSONObject（格式化输出）
     * @param tag 日志标签
     * @param jsonObject JSONObject 对象
     */
    public static void debugJsonObject(String tag, JSONObject jsonObject) {
        if (jsonObject == null) {
            // Logged with Log.w directly, so it bypasses the DEBUG filter in logToAndroid.
            Log.w(tag, "JSONObject is null");
            return;
        }
        
        try {
            // 格式化输出 JSON（带缩进）
            String formatted = jsonObject.toString(4);
            logLong(tag, formatted, Log.DEBUG);
        } catch (Exception e) {
            // 格式化失败，使用紧凑格式
            logLong(tag, jsonObject.toString(), Log.DEBUG);
        }
    }
    
    /**
     * 核心方法：根据长度自动选择单行或分块输出
     * @param tag 日志标签
     * @param msg 日志内容
     * @param logLevel 日志级别
     */
    public static void logLong(String tag, String msg, int logLevel) {
        // 安全处理 null tag
        if (tag == null) {
            // A null tag is replaced with "LogUtil" so every line still carries a tag.
            tag = TAG;  // 使用默认 tag
        }
        
        if (msg == null) {
            // A null message is logged as the literal text "null" instead of being dropped.
            logToAndroid(logLevel, tag, "null");
            return;
        }
        
        int len = msg.length();
        
        // 短消息（<= 3000）：直接一行输出
        if (len <= MAX_CHUNK_LENGTH) {
            logToAndroid(logLevel, tag, msg);
            return;
        }
        
        // 长消息（> 3000）：分块输出
        int chunkCount = (int) Math.ceil((double) len / MAX_CHUNK_LENGTH);
        
        for (int i = 0; i < len; i += MAX_CHUNK_LENGTH) {
            // The last piece is shorter. For 7500 characters the parts cover 0-3000, 3000-6000 and
            // 6000-7500.
            int end = Math.min(i + MAX_CHUNK_LENGTH, len);
            String chunk = msg.substring(i, end);
            
            // 格式：【Part 1/5】内容
            int chunkIndex = (i / MAX_CHUNK_LENGTH) + 1;
            String chunkMsg = String.format("【Part %d/%d】%s", chunkIndex, chunkCount, chunk);
            logToAndroid(logLevel, tag, chunkMsg);
        }
    }
    
    
    /**
     * 输出到 Android Log（DEBUG 和 INFO 级别不输出）
     */
    public static void logToAndroid(int logLevel, String tag, String msg) {
        // Only ERROR and WARN are written. Every other level, DEBUG and INFO included, is dropped
        // silently.
        switch (logLevel) {
            case Log.ERROR:
                Log.e(tag, msg);
                break;
            case Log.WARN:
                Log.w(tag, msg);
                break;
        }
    }
}

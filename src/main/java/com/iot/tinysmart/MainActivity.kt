/*
 * Extends the Flutter host activity's startup to turn on Umeng logging, configure UMCrash, then
 * pre-initialize the Umeng SDK, in that order, after the Flutter activity's own onCreate.
 */
package com.iot.tinysmart

import android.os.Bundle
import com.umeng.commonsdk.UMConfigure
import com.umeng.umcrash.UMCrash
import io.flutter.embedding.android.FlutterActivity

class MainActivity : FlutterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 启用日志调试功能
        UMConfigure.setLogEnabled(true)

        // 初始化 UMCrash
        val map = Bundle()
        // Only Java and native crash capture are switched on; each other UMCrash collector set
        // below is explicitly disabled.
        map.putBoolean("enableJavaLog", true)
        map.putBoolean("enableNativeLog", true)
        map.putBoolean("enableANRLog", false)
        map.putBoolean("enablePaLog", false)
        map.putBoolean("enableLaunchLog", false)
        map.putBoolean("enableMemLog", false)
        map.putBoolean("enableH5PageLog", false)
        map.putBoolean("enablePowerLog", false)
        UMCrash.initConfig(map)

        // 预初始化 SDK
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "com.iot.tinysmart")
    }
}

package com.cyrovan.tinysmartencodelib;

/**
 * Every method is a static native call bound to the library loaded below. Check checkSuccess()
 * before using the fields of a returned bean: encode and decode beans signal success with 0, the
 * checkValid bean with 0x11. relay, count, cid and flag are signed Java bytes, so values above 127
 * go in as their two's-complement form, e.g. 200 is passed as (byte) 200 = -56. setBleCode returns
 * nothing, so it gives no success flag to check.
 */
public class TinySmartTool {

    static {
        // Runs once, on first use of the class. If the library cannot be loaded, that first use
        // throws UnsatisfiedLinkError, later uses throw NoClassDefFoundError, and no method here
        // can be called.
        System.loadLibrary("tinysmartencode");
    }

    /**
     * 加密tinysmart的数据包
     *
     * @param smac  源mac地址
     * @param dmac  目的mac地址
     * @param relay 转发
     * @param count 次数
     * @param para  参数
     */
    public static native BleTinySmartEncodeBean simpleEncode(byte[] smac, byte[] dmac,
                                                             byte relay, byte count,
                                                             byte[] para);

    /**
     * 加密tinysmart的数据包
     *
     * @param etype 类型
     * @param smac  源mac地址
     * @param dmac  目的mac地址
     * @param relay 转发
     * @param count 次数
     * @param cmd   命令
     * @param para  参数
     * @param cid
     */
    public static native BleTinySmartEncodeBean encode(byte etype, byte[] smac, byte[] dmac,
                                                       byte relay, byte count,
                                                       byte cmd, byte[] para,
                                                       byte cid);


//***********************       普通设备控制          *********************//

    /**
     * 复位
     *
     * @param smac 源
     * @param dmac 目的
     */
    public static native BleTinySmartEncodeBean controlClear(byte[] smac, byte[] dmac, byte cid);

    /**
     * 打开
     *
     * @param smac 源
     * @param dmac 目的
     */
    public static native BleTinySmartEncodeBean controlOn(byte[] smac, byte[] dmac, byte cid);

    /**
     * 关闭
     *
     * @param smac 源
     * @param dmac 目的
     */
    public static native BleTinySmartEncodeBean controlOff(byte[] smac, byte[] dmac, byte cid);

    /**
     * 控制开关
     *
     * @param smac
     * @param dmac
     * @param cid
     * @param flag true开，false关
     * @param num  通道序号
     */
    public static native BleTinySmartEncodeBean controlSwitchOnOff(byte[] smac, byte[] dmac,
                                                                   byte cid,
                                                                   boolean flag, byte num);

    /**
     * 拉取状态
     *
     * @param smac
     * @param dmac
     * @param cid
     * @param battery
     */
    public static native BleTinySmartEncodeBean controlReadDeviceStatus(byte[] smac,
                                                                        byte[] dmac,
                                                                        byte cid,
                                                                        byte[] battery);

    //子设备加入主设备转发
    public static native BleTinySmartEncodeBean sendAddress(byte[] smac, byte[] dmac, byte cid,
                                                            byte[] subDeviceBleMac);

    /**
     * 更换设备房间
     *
     * @param smac
     * @param dmac
     * @param roomId
     * @param cid
     * @param para
     */
    public static native BleTinySmartEncodeBean changeDeviceRoom(byte[] smac, byte[] dmac,
                                                                 byte[] roomId,
                                                                 byte cid,
                                                                 byte[] para);

    /**
     * @param smac
     * @param dmac
     * @param cid
     * @param time
     */
    public static native BleTinySmartEncodeBean controlTimer(byte[] smac, byte[] dmac, byte cid,
                                                             byte[] time);
//***********************       辅灯设备控制          *********************//
    /**
     * 辅灯控制
     *
     * @param smac
     * @param dmac
     * @param cid
     * @param isFollowLight
     */
    public static native BleTinySmartEncodeBean controlAidLight(byte[] smac, byte[] dmac,
                                                                byte cid, boolean isFollowLight);

    /**
     * RGB设备清除
     *
     * @param smac
     * @param dmac
     * @param cid
     */
    public static native BleTinySmartEncodeBean controlAllClear(byte[] smac, byte[] dmac,
                                                                byte cid);

    /**
     * RGB设备控制开关
     *
     * @param smac
     * @param dmac
     * @param cid
     * @param flag 开关状态
     */
    public static native BleTinySmartEncodeBean controlAllOnOff(byte[] smac, byte[] dmac,
                                                                byte cid,
                                                                boolean flag);

    /**
     * RGB设备调整色温
     *
     * @param smac
     * @param dmac
     * @param cid
     * @param changeBytes
     */
    public static native BleTinySmartEncodeBean controlColorTemp(byte[] smac, byte[] dmac,
                                                                 byte cid,
                                                                 byte[] changeBytes);

    /**
     * RGB设备调整亮度
     *
     * @param smac
     * @param dmac
     * @param cid
     * @param lightBytes
     */
    public static native BleTinySmartEncodeBean controlBrightness(byte[] smac, byte[] dmac,
                                                                  byte cid,
                                                                  byte[] lightBytes);


    /**
     * RGB设备调整颜色
     *
     * @param smac
     * @param dmac
     * @param cid
     * @param r
     * @param g
     * @param b
     */
    public static native BleTinySmartEncodeBean controlRgbChange(byte[] smac, byte[] dmac,
                                                                 byte cid, byte r,
                                                                 byte g, byte b);

    /**
     * 氛围灯控制夜灯
     *
     * @param smac
     * @param dmac
     * @param cid
     */
    public static native BleTinySmartEncodeBean controlNightLight(byte[] smac, byte[] dmac,
                                                                  byte cid);

    /**
     * 氛围灯控制睡眠灯
     *
     * @param smac
     * @param dmac
     * @param cid
     */
    public static native BleTinySmartEncodeBean controlSleepLight(byte[] smac, byte[] dmac,
                                                                  byte cid);

//***********************       风扇设备控制          *********************//

    /**
     * 风扇设备调整档位
     *
     * @param smac
     * @param dmac
     * @param cid
     * @param gearNum 挡位
     */
    public static native BleTinySmartEncodeBean controlFanGear(byte[] smac, byte[] dmac, byte cid,
                                                               byte gearNum);

    /**
     * 风扇自然风
     *
     * @param smac
     * @param dmac
     * @param cid
     */
    public static native BleTinySmartEncodeBean controlNaturalWind(byte[] smac, byte[] dmac,
                                                                   byte cid);

    /**
     * 风扇休眠风
     *
     * @param smac
     * @param dmac
     * @param cid
     */
    public static native BleTinySmartEncodeBean controlSleepWind(byte[] smac, byte[] dmac,
                                                                 byte cid);

    /**
     * 风扇智能调整
     *
     * @param smac
     * @param dmac
     * @param cid
     */
    public static native BleTinySmartEncodeBean controlFanSmartMode(byte[] smac, byte[] dmac,
                                                                    byte cid);

    /**
     * 风扇ECO模式
     *
     * @param smac
     * @param dmac
     * @param cid
     */
    public static native BleTinySmartEncodeBean controlFanEcoMode(byte[] smac, byte[] dmac,
                                                                  byte cid);

    /**
     * 风扇turbo模式
     *
     * @param smac
     * @param dmac
     * @param cid
     */
    public static native BleTinySmartEncodeBean controlFanTurboMode(byte[] smac, byte[] dmac,
                                                                    byte cid);

    /**
     * 风扇控制方向
     *
     * @param smac
     * @param dmac
     * @param cid
     * @param flag
     */
    public static native BleTinySmartEncodeBean controlFanDirection(byte[] smac, byte[] dmac,
                                                                    byte cid,
                                                                    boolean flag);

    /**
     * 风扇控制摆动开关
     *
     * @param smac
     * @param dmac
     * @param cid
     * @param flag
     */
    public static native BleTinySmartEncodeBean controlSwaySwitch(byte[] smac, byte[] dmac,
                                                                  byte cid,
                                                                  boolean flag);

//***********************       设备公共        *********************//

    /**
     * 控制冷风开关
     *
     * @param smac
     * @param dmac
     * @param cid
     * @param flag
     */
    public static native BleTinySmartEncodeBean controlColdWindSwitch(byte[] smac, byte[] dmac,
                                                                      byte cid, boolean flag);


    /**
     * 控制蜂鸣器开关
     *
     * @param smac
     * @param dmac
     * @param cid
     * @param flag
     */
    public static native BleTinySmartEncodeBean controlBuzzerSwitch(byte[] smac, byte[] dmac,
                                                                    byte cid, boolean flag);

//***********************       绕过单向      *********************//

    /**
     * 提示
     *
     * @param smac
     * @param flag
     */
    public static native BleTinySmartEncodeBean tips(byte[] smac, byte flag);

    /**
     * 配对
     *
     * @param smac
     * @param flag
     */
    public static native BleTinySmartEncodeBean pair(byte[] smac, byte flag);

    /**
     * 解密数据包
     *
     * @param data
     */
    public static native BleTinySmartDecodeBean decode(byte[] data);

    // 设置蓝牙PW码
    public static native void setBleCode(byte[] pw);

    /**
     * 对外暴露gatt接口
     *
     * @param smac
     * @param dmac
     * @param cid
     */
    public static native BleTinySmartEncodeBean startGatt(byte[] smac, byte[] dmac, byte cid);

    // 校验数据包
    public static native BleTinySmartCheckResultBean checkValid(byte[] data, int whatFastUser);
}

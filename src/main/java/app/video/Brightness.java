/*
 * Reads and writes the system screen brightness and its automatic/manual mode, and applies a
 * brightness value to one activity's window. setBrightness sets the window's own brightness and
 * also writes the same 0-255 value to the system setting that getBrightness reads back. Callers
 * can therefore read a value, adjust it and write it again. The write methods need permission to
 * change system settings; on failure, isAutoBrightness and setBrightness only log and show a
 * toast.
 */
package app.video;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class Brightness {

	/*
	 * 取得系统当前的亮度模式
	 */
	public static boolean isAutoBrightness(Activity act) {
		boolean automicBrightness = false;
		
		ContentResolver aContentResolver = act.getContentResolver();
		try {
			// True only when the stored mode equals the automatic constant; if the read throws,
			// the result stays false.
			automicBrightness = Settings.System.getInt(aContentResolver,
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(act, "无法获取亮度", Toast.LENGTH_SHORT).show();
		}
		
		return automicBrightness;
	}
	
	/*
	 * 设定当前屏幕亮度
	 * @Param value 亮度值[0-255]
	 */
	public static void setBrightness(Activity act, int value) {
		try {
			Window window = act.getWindow();
	        WindowManager.LayoutParams layoutParams = window.getAttributes();
	        int brightness = value;
	        // A value of zero or below is raised to 1, so the window never gets a fraction of 0;
	        // for example, -20 becomes 1, which gives 1/255.
	        if (brightness <= 0)
	          brightness = 1;
	        // Maps the 0-255 scale onto the window's 0.0-1.0 fraction; 128 gives about 0.502.
	        layoutParams.screenBrightness = brightness / 255.0F;
	        window.setAttributes(layoutParams);
			//写入系统亮度设置
			Settings.System.putInt(act.getContentResolver(), 
					Settings.System.SCREEN_BRIGHTNESS, brightness);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(act, "无法改变亮度", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/*
	 * 获取当前系统亮度
	 */
	public static int getBrightness(Activity act) {
		// Returns -1 when the setting holds no value.
		return Settings.System.getInt(act.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
	}
	
	/**
	 * 关闭自动亮度调节
	 */
	public static void setManualBrightnessMode(Activity activity) {
		Settings.System.putInt(activity.getContentResolver(),    
				Settings.System.SCREEN_BRIGHTNESS_MODE,    
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}
	
	/**
	 * 开启自动亮度调节
	 */
	public static void setAutoBrightnessMode(Activity activity) {
		Settings.System.putInt(activity.getContentResolver(),    
				Settings.System.SCREEN_BRIGHTNESS_MODE,    
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}
}

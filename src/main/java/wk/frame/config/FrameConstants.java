package wk.frame.config;

import wk.frame.app.AppConstants;

/**
 * 框架的常量，与 AppConstants 相同
 */
public interface FrameConstants extends AppConstants {
}

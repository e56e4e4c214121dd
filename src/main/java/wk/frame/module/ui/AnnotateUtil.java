/*
 * Reflection-based view injection: each entry point picks a target and a root view, and the
 * three-argument initBindView walks the target's class chain, finds each BindView id under the
 * root and assigns the view to the field.
 */
package wk.frame.module.ui;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 按 BindView 注解给字段赋值：id 指定的控件从根视图中查找，click 为 true 时把目标对象设为点击监听
 */
public class AnnotateUtil {

    /**
     * 从 Activity 的内容视图中绑定
     */
    public static void initBindView(Activity activity) {
        // The decor view holds the whole window, so ids outside the content view are found too.
        initBindView(activity, activity.getWindow().getDecorView());
    }

    /**
     * 自定义控件：控件本身既是目标也是根视图
     */
    public static void initBindWidget(View view) {
        initBindView(view, view);
    }

    /**
     * 绑定 target 及其父类中带 BindView 的字段，到 android 包的类为止
     */
    public static void initBindView(Object target, View root) {
        Class<?> cls = target.getClass();
        // Stops at the first class whose name starts with android. or java., so app-level
        // superclass fields are bound but framework classes are not scanned.
        while (cls != null && !cls.getName().startsWith("android.") && !cls.getName().startsWith("java.")) {
            for (Field field : cls.getDeclaredFields()) {
                BindView bindView = field.getAnnotation(BindView.class);
                if (bindView == null) {
                    continue;
                }
                View view = root.findViewById(bindView.id());
                // A missing id leaves the field as it was, without an error.
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("BindView " + field.getName(), e);
                } catch (IllegalArgumentException e) {
                    // e.g. a TextView field whose id belongs to an ImageView.
                    throw new IllegalStateException("BindView " + field.getName() + " is not "
                            + view.getClass().getName(), e);
                }
                // click is ignored when the target does not implement OnClickListener.
                if (bindView.click() && target instanceof View.OnClickListener) {
                    view.setOnClickListener((View.OnClickListener) target);
                }
            }
            cls = cls.getSuperclass();
        }
    }
}

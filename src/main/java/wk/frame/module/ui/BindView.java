/*
 * Runtime field annotation carrying a view id, defaulting to 0, and a click flag, defaulting to
 * false.
 */
package wk.frame.module.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
    int id() default 0;  //id

    boolean click() default false; //是否实现点击事件
}

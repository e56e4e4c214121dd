/*
 * Mutable event holder; the varargs array is stored as given, and a call with no extra arguments
 * gives an empty array, not null.
 */
package wk.frame.bean;

/**
 * 经事件总线发送的事件：类型号与参数数组
 */
public class EventBase {
    private int type;
    private Object[] objs;

    public EventBase(int type, Object... objs) {
        this.type = type;
        this.objs = objs;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object[] getObjs() {
        return objs;
    }

    public void setObjs(Object[] objs) {
        this.objs = objs;
    }
}

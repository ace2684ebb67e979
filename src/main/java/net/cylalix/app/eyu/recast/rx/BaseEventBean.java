package net.cylalix.app.eyu.recast.rx;

/**
 * One RxBus event: its type and what it carries (a folder id, a Catalog, a ResourcesBean, ...).
 */
public class BaseEventBean {
    private final int type;
    private final Object event;

    public BaseEventBean(int type, Object event) {
        this.type = type;
        this.event = event;
    }

    public int getType() {
        return type;
    }

    public Object getEvent() {
        return event;
    }
}

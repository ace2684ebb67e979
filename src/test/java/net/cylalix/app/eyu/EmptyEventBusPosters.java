package net.cylalix.app.eyu;

import android.os.Looper;

import java.lang.reflect.Field;

import net.cylalix.app.eyu.recast.rx.RxBus;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Before each test, the event buses' main-thread posters start empty, as in a new process. An
 * event that a background thread posted as an earlier test ended waits in its poster for a
 * main-looper message that the looper's reset between tests dropped; the poster, still marked
 * busy, would send no message for what is posted later, and no later event would reach the main
 * thread. Robolectric finds this class through META-INF/services.
 */
public class EmptyEventBusPosters implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        if (Looper.getMainLooper() == null) {
            // the sandbox's first test: no bus has posted yet
            return;
        }
        try {
            Field rxBus = RxBus.class.getDeclaredField("bus");
            rxBus.setAccessible(true);
            Object[] buses = {de.greenrobot.event.EventBus.getDefault(),
                    org.greenrobot.eventbus.EventBus.getDefault(), rxBus.get(null)};
            for (Object bus : buses) {
                Object poster = field(bus, "mainThreadPoster").get(bus);
                synchronized (poster) {
                    Object queue = field(poster, "queue").get(poster);
                    field(queue, "head").set(queue, null);
                    field(queue, "tail").set(queue, null);
                    field(poster, "handlerActive").setBoolean(poster, false);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Object owner, String name) throws NoSuchFieldException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
